package app.garravia

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.waitForUpOrCancellation
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput

/**
 * Tells a short tap from a hold. [pressed] reports the press going down and coming up.
 * [onTap] fires when the pointer lifts before the long-press timeout. A longer press calls
 * [startHold], and then [held] once the contact ends. A cancelled gesture fires neither.
 */
internal fun Modifier.tapOrHold(
    pressed: (Boolean) -> Unit,
    startHold: () -> Unit,
    onTap: () -> Unit,
    held: () -> Unit,
): Modifier = pointerInput(pressed, startHold, onTap, held) {
    // Each gesture runs this block afresh, so one press's state never carries into the next.
    awaitEachGesture {
        // The first down is not consumed, so an enclosing gesture detector still sees it.
        awaitFirstDown(requireUnconsumed = false)
        // Called before the try, so the outer finally pairs every true with exactly one false.
        pressed(true)
        try {
            // true = lifted, false = cancelled, null = still down when the timeout hit.
            val released = withTimeoutOrNull(viewConfiguration.longPressTimeoutMillis) {
                val up = waitForUpOrCancellation()
                // Consuming the up keeps an enclosing detector from also treating this lift as a
                // click.
                up?.consume()
                up != null
            }
            if (released == false) return@awaitEachGesture // cancelled (moved/slid off)

            // Short tap: fires only once the pointer actually lifts.
            if (released == true) {
                onTap()
                return@awaitEachGesture
            }

            // Held: waits out the rest of the contact.
            startHold()
            try {
                waitForUpOrCancellation()
            } finally {
                // In a finally, so held() follows startHold() even if the contact is cancelled or
                // the coroutine is cancelled.
                held()
            }
        } finally {
            // Runs on every exit, including the early returns and coroutine cancellation.
            pressed(false)
        }
    }
}
