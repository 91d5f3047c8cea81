package app.garravia

import java.io.ByteArrayOutputStream
import kotlinx.coroutines.CompletableDeferred

/** Register a reply waiter, send the IPC call and return its xid. */
fun Companion.sendRequest(waiter: CompletableDeferred<Map<String, Any?>>, intfc: String, content: Map<*, *>): Long =
    synchronized(writeLock) {
        // Incremented under writeLock, so xids stay unique and frames never interleave.
        val xid = ++xid
        // Registered before writing, so a quick reply finds its waiter.
        pending[xid] = waiter
        val frame = ByteArrayOutputStream()
        write(frame, mapOf("_i" to intfc, "_x" to xid, "_t" to 2, "_c" to content))
        writeFrame(8, frame.toByteArray())
        xid
    }
