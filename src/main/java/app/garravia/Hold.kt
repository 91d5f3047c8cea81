/*
 * Tracks one button hold. `release` completes `released`, and `waitForRelease` suspends until
 * then, until the companion closes, or until `maxHoldMs` passes. After a normal release it then
 * pads the hold up to `minHoldMs`.
 */
package app.garravia

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

class Hold(val controller: Controller, button: Companion.Button) {
    val released = CompletableDeferred<Boolean>()
    val done = CompletableDeferred<Unit>()

    fun release(aborted: Boolean) {
        // Only the first completion takes effect, so a later release or close cannot change the
        // result; true means a normal release.
        released.complete(!aborted)
    }

    internal suspend fun waitForRelease(connection: Companion, pressedAt: Long) {
        // Closing the companion ends the hold as an abnormal release.
        val watch = controller.scope.launch {
            connection.closed.first { it }
            released.complete(false)
        }
        try {
            // Yields null on timeout, so an overlong hold gets no padding.
            val normal = withTimeoutOrNull(controller.maxHoldMs) {
                released.await()
            }

            // Only a normal release is stretched to the minimum hold time.
            if (normal == true) {
                val heldFor = System.currentTimeMillis() - pressedAt
                // For example, with `minHoldMs` 200 and `heldFor` 150, the delay is 50 ms.
                val remaining = controller.minHoldMs - heldFor
                if (remaining > 0) {
                    delay(remaining)
                }
            }
        } finally {
            watch.cancel()
        }
    }
}
