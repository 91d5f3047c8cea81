package app.garravia

import kotlin.jvm.internal.Ref

// Waits for the release, then sends the key-up; keeps the first failure that is not NotConnected.
private suspend fun Companion.releaseKey(
    downFailure: Ref.ObjectRef<CommandFailure?>,
    code: Int,
    waitForUp: suspend () -> Unit,
): Any? {
    return try {
        // Skip the wait when the key-down already failed, but still send the key-up.
        if (downFailure.element == null) {
            try { waitForUp() } catch (e: Throwable) { /* ignored; the key-up is still sent */ }
        }
        request("_hidC", mapOf("_hBtS" to 2, "_hidC" to code), replyTimeoutMs)
    } catch (up: CommandFailure) {
        if (downFailure.element == null && up !is NotConnected) {
            downFailure.element = up
        }
        // A failed key-up is recorded in downFailure rather than thrown.
        Unit
    }
}
