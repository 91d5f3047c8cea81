/*
 * Turns a byte array into plain Kotlin values and back, using OPACK's one-byte type tags. A Reader
 * walks the array once with a moving position and recurses for array and dictionary elements. It
 * also keeps a table of decoded values that later reference tags point back into. The table only
 * grows while reading, so a reference can only name an earlier value. write goes the other way: it
 * picks the shortest tag for each value and streams bytes to the OutputStream, and it never emits
 * references.
 */
package app.garravia

import java.io.OutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * Encoder and decoder for Apple OPACK. Values come back as
 * [null] / [Boolean] / [Long] / [Double] / [String] / [ByteArray] / [List] / [Map].
 *
 * Every read is checked against the buffer, and nesting has a depth limit.
 */
internal object Opack {

    /**
     * One Reader decodes one buffer. Its position and reference table carry over between read
     * calls, so the calls must follow the byte order.
     */
    class Reader(private val data: ByteArray) {
        private var position = 0
        /**
         * Holds the values that references may point to, in the order first seen. Booleans, null,
         * small integers, containers and references themselves never enter it.
         */
        private var objects = ArrayList<Any?>()

        private fun need(length: Long) {
            // The check is written as a subtraction so that a huge length cannot overflow the sum.
            // A passed check also keeps length within Int range for the callers' toInt.
            if (length < 0 || length > data.size - position) {
                throw IllegalArgumentException("OPACK: truncated")
            }
        }

        /** A little-endian unsigned integer of [length] bytes. */
        private fun u(length: Int): Long {
            need(length.toLong())
            var value = 0L
            for (i in 0 until length) {
                // Byte i lands i*8 bits up, so the bytes 0x2C 0x01 give 0x012C, which is 300.
                value = value or ((data[position + i].toLong() and 0xFF) shl (i * 8))
            }
            position += length
            return value
        }

        private fun bytes(length: Long): ByteArray {
            need(length)
            val out = data.copyOfRange(position, position + length.toInt())
            position += length.toInt()
            return out
        }

        /** An indirect reference: a repeat of an earlier value, cut down to an index into the table. */
        private fun ref(index: Long): Any? {
            if (index < 0 || index >= objects.size) {
                throw IllegalArgumentException("OPACK: bad reference")
            }
            return objects[index.toInt()]
        }

        fun read(depth: Int): Any? {
            // Each array or dictionary level adds one, so a call starting at depth 0 allows 33
            // nested levels before it throws.
            if (depth > 32) throw IllegalArgumentException("OPACK: nested too deep")
            need(1)
            val type = data[position++].toInt() and 0xFF

            var value: Any? = null
            // Only values still marked true are offered to the reference table at the end of read.
            var isObject = true

            when (type) {
                0x01 -> { value = true; isObject = false }
                0x02 -> { value = false; isObject = false }
                0x04 -> { value = null; isObject = false }
                0x05 -> value = bytes(16) // UUID, raw

                0x06 -> value = u(8) // 8-byte little-endian value

                in 0x08..0x2F -> { value = (type - 8).toLong(); isObject = false } // small int 0..39

                0x35 -> value =
                    ByteBuffer.wrap(bytes(4)).order(ByteOrder.LITTLE_ENDIAN).float.toDouble()

                0x36 -> value = ByteBuffer.wrap(bytes(8)).order(ByteOrder.LITTLE_ENDIAN).double

                in 0x30..0x33 -> value = u(1 shl (type and 0x0F)) // integer of 1/2/4/8 bytes

                in 0x40..0x60 -> value = String(bytes((type - 0x40).toLong()), Charsets.UTF_8)

                in 0x61..0x64 -> value = String(bytes(u(type and 0x0F)), Charsets.UTF_8) // string, 1-4 byte length

                in 0x70..0x90 -> value = bytes((type - 0x70).toLong())

                in 0x91..0x94 -> value = bytes(u(1 shl ((type and 0x0F) - 1))) // data, 1-8 byte length

                in 0xA0..0xC0 -> { value = ref((type - 0xA0).toLong()); isObject = false }

                in 0xC1..0xC4 -> { value = ref(u(type - 0xC0)); isObject = false } // reference, 1-4 byte index

                else -> {
                    // Containers are not added to the table; only their scalar contents are.
                    isObject = false
                    when (type and 0xF0) {
                        0xD0 -> { // array
                            val list = ArrayList<Any?>()
                            value = list
                            val item: () -> Unit = { list.add(read(depth + 1)) }
                            // A low nibble of 0xF means an open-ended container whose items run
                            // until a 0x03 byte, which is skipped after the loop. Otherwise the
                            // nibble is the item count, from 0 to 14.
                            if ((type and 0x0F) == 0xF) {
                                while (true) { // endless
                                    need(1)
                                    if ((data[position].toInt() and 0xFF) == 3) break
                                    item()
                                }
                                position += 1
                            } else {
                                repeat(type and 0x0F, { item() })
                            }
                        }

                        0xE0 -> { // dictionary
                            val map = LinkedHashMap<Any?, Any?>()
                            value = map
                            // The key is read before the value because the index argument is
                            // evaluated first. A repeated key keeps its first position but takes
                            // the last value.
                            val entry: () -> Unit = { map[read(depth + 1)] = read(depth + 1) }
                            if ((type and 0x0F) == 0xF) {
                                while (true) { // endless
                                    need(1)
                                    if ((data[position].toInt() and 0xFF) == 3) break
                                    entry()
                                }
                                position += 1
                            } else {
                                repeat(type and 0x0F, { entry() })
                            }
                        }

                        else -> throw IllegalArgumentException(String.format("OPACK: unknown type 0x%02x", type))
                    }
                }
            }

            if (isObject) {
                // A value already present, by equality or by byte content for arrays, is not added
                // again, so reference indexes count distinct values.
                val indirect = objects.any {
                    it == value || (it is ByteArray && value is ByteArray && it.contentEquals(value))
                }
                if (!indirect) {
                    objects.add(value)
                }
            }
            return value
        }
    }

    /** Writes [value] without back-references; the inverse of [Reader]. */
    fun write(out: OutputStream, value: Any?) {
        fun le(v: Long, n: Int) { for (i in 0 until n) out.write((v ushr (i * 8)).toInt() and 0xFF) }
        fun sized(small: Int, base: Int, size: Int, widths: IntArray) {
            // Lengths up to 32 fit in the tag itself; a 5-byte UTF-8 string writes 0x45 and then
            // its bytes.
            if (size <= 0x20) { out.write(small + size); return }
            // Picks the first width whose range holds the size, and an 8-byte width accepts any
            // size. A 300-byte string takes width 2 at index 1, so its tag is 0x62.
            val i = widths.indexOfFirst { it == 8 || size < (1L shl (it * 8)) }
            out.write(base + i); le(size.toLong(), widths[i])
        }
        when (value) {
            null -> out.write(0x04)
            true -> out.write(0x01)
            false -> out.write(0x02)
            is Int, is Long -> {
                val v = (value as Number).toLong()
                if (v in 0..39) out.write(0x08 + v.toInt()) else {
                    // Negative numbers fall to n = 3 and are written as their 8-byte two's
                    // complement. The reader's 0x33 case returns them as the same Long.
                    val n = when (v) { in 0..0xFF -> 0; in 0..0xFFFF -> 1; in 0..0xFFFFFFFFL -> 2; else -> 3 }
                    out.write(0x30 + n); le(v, 1 shl n)
                }
            }
            is Float -> { out.write(0x35); le(value.toRawBits().toLong(), 4) }
            is Double -> { out.write(0x36); le(value.toRawBits(), 8) }
            is String -> value.toByteArray(Charsets.UTF_8).let { sized(0x40, 0x61, it.size, intArrayOf(1, 2, 3, 4)); out.write(it) }
            is ByteArray -> { sized(0x70, 0x91, value.size, intArrayOf(1, 2, 4, 8)); out.write(value) }
            is List<*> -> {
                // Lists of fifteen or more elements use the open-ended 0xDF tag and need the 0x03
                // terminator. Shorter lists carry their count in the tag.
                out.write(0xD0 + minOf(value.size, 0xF))
                value.forEach { write(out, it) }
                if (value.size >= 0xF) out.write(0x03)
            }
            is Map<*, *> -> {
                out.write(0xE0 + minOf(value.size, 0xF))
                value.forEach { (k, v) -> write(out, k); write(out, v) }
                if (value.size >= 0xF) out.write(0x03)
            }
            else -> throw IllegalArgumentException("OPACK: can't encode ${value.javaClass}")
        }
    }
}

/**
 * Lets callers in the package write without naming the Opack object.
 */
internal fun write(out: OutputStream, value: Any?) = Opack.write(out, value)
