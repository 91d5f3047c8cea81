/*
 * Opens the connection and sends pair-setup M1, keeping the salt and SRP public value from the
 * reply for finishPairing; any failure closes the connection and rethrows.
 */
package app.garravia

import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun Companion.startPairing() {
    withContext(Dispatchers.IO) {
        try {
            open()
            // M1 kStartPairing.
            val m2 = authStep(3, write(listOf(
                0 to byteArrayOf(0x00),
                6 to byteArrayOf(0x01),
            )), "_pwTy" to 1)
            // If the reply lacks tag 2 or 3, a localised error is raised, and the catch below
            // closes the connection.
            pairingSalt = m2[2] ?: throw failure(R.string.err_no_start)
            pairingB    = m2[3] ?: throw failure(R.string.err_no_start)
        } catch (t: Throwable) {
            close()
            throw t
        }
    }
}

/** Localised I/O error for [id]; the string source must have been set by `Words.use`. */
private fun failure(id: Int): IOException {
    val lookup = source ?: throw IllegalStateException("Words.use wasn't called")
    return IOException(lookup(id, emptyArray()))
}
