package app.garravia

import java.io.ByteArrayOutputStream

/** TLV8 as used by pair-setup and pair-verify: type byte, length byte, value. */
object Tlv8 {
    /** Items by type; consecutive items of one type are joined, as values over 255 bytes are split. */
    fun read(data: ByteArray): Map<Int, ByteArray> {
        val items = LinkedHashMap<Int, ByteArray>()
        var at = 0
        var last = -1
        while (at + 2 <= data.size) {
            val type = data[at].toInt() and 0xFF
            val end = at + 2 + (data[at + 1].toInt() and 0xFF)
            require(end <= data.size) { "TLV8: truncated" }
            val value = data.copyOfRange(at + 2, end)
            items[type] = if (type == last) items.getValue(type) + value else value
            last = type
            at = end
        }
        return items
    }

    /** Writes the items in order, splitting values over 255 bytes into items of the same type. */
    fun write(items: List<Pair<Int, ByteArray>>): ByteArray {
        val out = ByteArrayOutputStream()
        for ((type, value) in items) {
            var at = 0
            do {
                val n = minOf(255, value.size - at)
                out.write(type); out.write(n); out.write(value, at, n)
                at += n
            } while (at < value.size)
        }
        return out.toByteArray()
    }
}

fun read(data: ByteArray): Map<Int, ByteArray> = Tlv8.read(data)

fun write(items: List<Pair<Int, ByteArray>>): ByteArray = Tlv8.write(items)
