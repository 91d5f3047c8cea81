/*
 * Encodes and decodes binary property lists held entirely in memory. Reading validates the 32-byte
 * trailer, then resolves the top object through the offset table, recursing into arrays and
 * dictionaries with a depth limit of 64 and one visit counter shared by the whole decode. Writing
 * first flattens the object graph depth-first into a list in which containers are replaced by Flat
 * records of child indices. It then emits each object while recording its start offset, and
 * finally appends the offset table and trailer. The root always lands at index 0, which is why the
 * trailer's top-object field is written as zero.
 */
package app.garravia

import java.io.ByteArrayOutputStream

/*
 * Minimal binary property list (bplist00) codec.
 *
 * Read: dict, array, ASCII and UTF-16 string, bool, int, real, date (as Double), data, uid.
 * Write: Map, List, String, Boolean, Int, Long, Double, ByteArray, Uid.
 * Other types (e.g. set) throw IllegalArgumentException on read.
 */
object BinaryPlist {

    fun read(d: ByteArray): Any? {
        // At least 41 bytes are needed for the 8-byte header, one object byte and the 32-byte
        // trailer, and inputs over 4 MiB are rejected.
        require(d.size in 41..0x400000 && d.decodeToString(0, 8) == "bplist00") { "Not a binary plist" }
        val trailer = d.size - 32
        // The trailer holds six unused bytes, the offset-entry width at size-26, the ref width at
        // size-25, then three 8-byte big-endian fields: object count, top object index and offset
        // table start.
        val oIntSize = d[d.size - 26].toInt() and 0xFF
        val oRefSize = d[d.size - 25].toInt() and 0xFF
        require(oIntSize in 1..8 && oRefSize in 1..8) { "Bad plist trailer" }
        val oCount = readBigEndian(d.size - 24, 8, d)
        val top = readBigEndian(d.size - 16, 8, d)
        val oTable = readBigEndian(d.size - 8, 8, d)

        // The whole offset table must sit between the header and the trailer; e.g. 3 objects with
        // 2-byte offsets and oTable at 100 need 106 <= trailer.
        require(oCount in 1..1_000_000 && top in 0 until oCount && 8 <= oTable && oTable < trailer &&
            oTable + oCount * oIntSize <= trailer) {
            "Bad plist trailer"
        }

        // Caps the total number of object visits so shared references can't blow up the decode
        val maxVisits = 50_000
        var visited = 0

        // Object data must lie between the header and the offset table
        fun readCheck(at: Int, count: Long) {
            // A negative count can come from an 8-byte length field whose top bit is set, so it is
            // rejected along with overruns.
            if (count < 0 || at + count > oTable) throw IllegalArgumentException("Bad plist length")
        }

        fun readObj(objRef: Long, depth: Int): Any? {
            // Each call increments visited, including repeated visits to a shared object, so a
            // reference cycle stops at depth 64 or at the visit cap.
            require(objRef in 0 until oCount && depth < 64 && ++visited <= maxVisits) { "Bad plist reference" }
            // Entry objRef of the offset table starts at oTable + objRef * oIntSize.
            val oTableOffset = readBigEndian(objRef.toInt() * oIntSize + oTable.toInt(), oIntSize, d)
            require(8 <= oTableOffset && oTableOffset < oTable) { "Bad plist offset" }
            var off = oTableOffset.toInt()
            // off now points just past the marker byte, which is where every payload begins.
            off += 1
            val b = d[(off - 1)].toInt() and 0xFF
            val type = b shr 4
            val lowNibble = b and 0x0F

            // Count from the marker's low nibble, or from the int object that follows it (advances off past it)
            fun readObjLength(b: Int): Long {
                val n = b and 0x0F
                if (n != 0x0F) return n.toLong()
                // The length int's marker has log2 of its byte width in the low nibble; e.g. 0x11
                // followed by 0x01 0x2C gives a count of 300.
                val sizeMarker = off++
                val sizeLog2 = d[sizeMarker].toInt() and 0x0F
                require(sizeLog2 <= 3) { "Bad plist length" }
                val byteCount = 1 shl sizeLog2
                readCheck(off, byteCount.toLong())
                val v = readBigEndian(off, byteCount, d)
                off += byteCount
                return v
            }

            when (type) {
                0x0 -> {
                    // Marker 0x00 and any other low nibble decode to null.
                    return when (lowNibble) {
                        0x8 -> false
                        0x9 -> true
                        else -> null
                    }
                }
                0x1 -> {
                    // The low nibble is log2 of the width, so 0x10 reads 1 byte and 0x13 reads 8;
                    // 8-byte values come back as signed Longs.
                    val byteCount = 1 shl lowNibble
                    require(byteCount <= 8) { "Bad plist int" }
                    readCheck(off, byteCount.toLong())
                    return readBigEndian(off, byteCount, d)
                }
                0x2 -> {
                    return when (lowNibble) {
                        0x2 -> {
                            readCheck(off, 4)
                            Float.fromBits(readBigEndian(off, 4, d).toInt()).toDouble()
                        }
                        0x3 -> {
                            readCheck(off, 8)
                            Double.fromBits(readBigEndian(off, 8, d))
                        }
                        else -> throw IllegalArgumentException("Bad plist real")
                    }
                }
                0x3 -> {
                    // The date's 8-byte double is returned as stored, with no conversion to a date
                    // type.
                    readCheck(off, 8)
                    return Double.fromBits(readBigEndian(off, 8, d))
                }
                0x4 -> {
                    val n = readObjLength(lowNibble)
                    readCheck(off, n)
                    return d.copyOfRange(off, off + n.toInt())
                }
                0x5 -> {
                    val n = readObjLength(lowNibble)
                    readCheck(off, n)
                    return String(d, off, n.toInt(), Charsets.US_ASCII)
                }
                0x6 -> {
                    val unitCount = readObjLength(lowNibble)
                    // unitCount counts UTF-16 code units, so the byte length is unitCount * 2.
                    readCheck(off, unitCount * 2)
                    return String(d, off, unitCount.toInt() * 2, Charsets.UTF_16BE)
                }
                0x8 -> {
                    // Marker 0x80 reads a 1-byte uid and 0x81 a 2-byte one.
                    val n = lowNibble + 1
                    readCheck(off, n.toLong())
                    // The uid has lowNibble + 1 bytes and is narrowed to Int.
                    return Uid(readBigEndian(off, n, d).toInt())
                }
                0xA -> {
                    val entryCount = readObjLength(lowNibble)
                    // The ref block is bounds-checked before entryCount is converted to Int.
                    readCheck(off, entryCount * oRefSize)
                    val objrefs = entryCount.toInt()
                    // Element i's ref starts at off + i * oRefSize, and each element is decoded
                    // one level deeper.
                    return List(objrefs) { i ->
                        readObj(readBigEndian(off + i * oRefSize, oRefSize, d), depth + 1)
                    }
                }
                0xD -> {
                    val entryCount = readObjLength(lowNibble)
                    // Dictionaries store all key refs first, then all value refs, so value i's ref
                    // is at position entryCount + i.
                    readCheck(off, entryCount * 2 * oRefSize)
                    val objrefs = entryCount.toInt()
                    val out = LinkedHashMap<Any?, Any?>()
                    for (i in 0 until objrefs) {
                        val k = readBigEndian(off + i * oRefSize, oRefSize, d)
                        val nd = depth + 1
                        // A repeated key overwrites the earlier value but keeps the position where
                        // the key first appeared.
                        out[readObj(k, nd)] = readObj(readBigEndian(off + (objrefs + i) * oRefSize, oRefSize, d), nd)
                    }
                    return out
                }
                else -> throw IllegalArgumentException("Unsupported plist type 0x%02x".format(b))
            }
        }

        return readObj(top, 0)
    }

    fun write(o: Any): ByteArray {
        val objs = ArrayList<Any>()
        // The slot is reserved before recursing, so a container's index precedes its children's;
        // e.g. {"a": 1} yields [Flat([1, 2]), "a", 1]. Keys must be Strings and values non-null,
        // or the cast or !! throws. Shared values are not deduplicated.
        fun flatten(o: Any): Int {
            val count = objs.size
            objs.add(o)
            when (o) {
                is Map<*, *> -> {
                    val keys = o.keys.map { flatten(it as String) }
                    val vals = o.values.map { flatten(it!!) }
                    objs[count] = Flat(keys + vals, isDict = true)
                }
                is List<*> -> {
                    val vals = o.map { flatten(it!!) }
                    objs[count] = Flat(vals, isDict = false)
                }
                else -> {}
            }
            return count
        }
        flatten(o)

        // Refs take one byte when there are at most 255 objects and two bytes otherwise.
        val oRefSize = if (objs.size < 0x100) 1 else 2
        val out = ByteArrayOutputStream()
        out.write("bplist00".encodeToByteArray())

        // Entry i is the byte offset where object i starts, captured before the object is written.
        val oTable = IntArray(objs.size) { index ->
            val startOffset = out.size()
            when (val obj = objs[index]) {
                is Boolean -> out.write(if (obj) 0x09 else 0x08)
                is Int -> writeSizedInt(out, obj.toLong())
                is Long -> writeSizedInt(out, obj)
                is Double -> {
                    out.write(0x23)
                    val bits = obj.toRawBits()
                    for (i in 7 downTo 0) out.write((bits ushr (i * 8)).toInt() and 0xFF)
                }
                is Uid -> {
                    val index = obj.index
                    if (index < 0x100) {
                        out.write(0x80)
                        out.write(index and 0xFF)
                    } else {
                        out.write(0x81)
                        out.write((index shr 8) and 0xFF)
                        out.write(index and 0xFF)
                    }
                }
                is ByteArray -> {
                    writeCount(out, 0x40, obj.size)
                    out.write(obj)
                }
                is String -> {
                    // Any char at 0x80 or above forces UTF-16. String.length counts UTF-16 units,
                    // matching the reader's unitCount * 2.
                    if (obj.any { it.code >= 0x80 }) {
                        writeCount(out, 0x60, obj.length)
                        out.write(obj.toByteArray(Charsets.UTF_16BE))
                    } else {
                        writeCount(out, 0x50, obj.length)
                        // All chars are below 0x80 here, so UTF-8 yields exactly one ASCII byte
                        // per char and the count matches.
                        out.write(obj.encodeToByteArray())
                    }
                }
                is Flat -> {
                    val mask = if (obj.isDict) 0xD0 else 0xA0
                    val refs = obj.refs
                    // A dict's refs hold keys then values, so its entry count is half the list,
                    // matching the split the reader uses.
                    val nameCount = if (obj.isDict) refs.size / 2 else refs.size
                    writeCount(out, mask, nameCount)
                    for (r in refs) {
                        // Refs are written big-endian, with the high byte only when refs are two
                        // bytes wide.
                        if (oRefSize != 1) out.write((r shr 8) and 0xFF)
                        out.write(r and 0xFF)
                    }
                }
                else -> throw IllegalStateException("bplist can't encode ${obj.javaClass}")
            }
            startOffset
        }

        val startOffset = out.size()
        // The offset table starts after every object, so a width chosen for its offset also fits
        // every entry.
        val oIntSize = when {
            startOffset < 0x100 -> 1
            startOffset < 0x10000 -> 2
            else -> 4
        }
        for (o in oTable) {
            for (i in oIntSize - 1 downTo 0) {
                out.write((o ushr (i * 8)) and 0xFF)
            }
        }
        // Six padding bytes, the two widths and three 8-byte fields make up the 32-byte trailer
        // that read expects.
        out.write(ByteArray(6))
        out.write(oIntSize)
        out.write(oRefSize)

        listOf(objs.size.toLong(), 0L, startOffset.toLong()).forEach { field ->
            for (i in 7 downTo 0) out.write(((field ushr (i * 8)).toInt()) and 0xFF)
        }
        return out.toByteArray()
    }

    private class Flat(
        val refs: List<Int>,
        val isDict: Boolean,
    )

    private fun writeSizedInt(out: ByteArrayOutputStream, v: Long) {
        val byteCount = when {
            // Negative values fall through to 8 bytes, whose two's-complement form read returns
            // unchanged; e.g. 300 is written as 0x11 0x01 0x2C.
            v in 0..0xFF -> 1
            v in 0..0xFFFF -> 2
            v in 0..0xFFFFFFFFL -> 4
            else -> 8
        }
        /**
         * For a power of two, the trailing-zero count is log2, so a width of 4 gives marker 0x12.
         */
        val widthLog2 = byteCount.countTrailingZeroBits()
        out.write(0x10 or widthLog2)
        for (i in byteCount - 1 downTo 0) out.write(((v ushr (i * 8)).toInt()) and 0xFF)
    }

    private fun writeCount(out: ByteArrayOutputStream, mask: Int, count: Int) {
        // Counts 0 to 14 fit in the marker nibble, while 15 and up set it to 0xF and append an int
        // object that readObjLength parses; e.g. a 20-char ASCII string starts 0x5F 0x10 0x14.
        if (count < 0xF) {
            out.write(mask or count)
        } else {
            out.write(mask or 0xF)
            writeSizedInt(out, count.toLong())
        }
    }

    private fun readBigEndian(offset: Int, length: Int, buffer: ByteArray): Long {
        // Reads past the buffer throw here, which guards offsets taken from untrusted offset and
        // ref fields.
        require(offset >= 0 && offset + length <= buffer.size) { "Bad plist offset" }
        var sum = 0L
        for (i in 0 until length) {
            // Bytes accumulate most significant first, and with length 8 the first byte's top bit
            // becomes the Long's sign.
            sum = sum shl 8
            sum = sum or (buffer[offset + i].toLong().and(0xFF))
        }
        return sum
    }
}
