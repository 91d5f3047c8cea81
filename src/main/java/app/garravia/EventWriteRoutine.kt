package app.garravia

import java.io.ByteArrayOutputStream

/**
 * Writes one event frame; the write lock keeps concurrent writers from
 * interleaving on the stream.
 */
internal class EventWriteRoutine(private val companion: Companion, private val name: String, private val content: Map<String, Any?>) {

    fun run() {
        synchronized(companion.writeLock) {
            // xid is incremented inside the lock, so each frame carries a unique id and frames
            // leave in id order.
            val payload = mapOf(
                "_i" to name,
                "_x" to ++companion.xid,
                "_t" to 1,
                "_c" to content,
            )
            val stream = ByteArrayOutputStream()
            write(stream, payload)
            companion.writeFrame(8, stream.toByteArray())
        }
    }
}
