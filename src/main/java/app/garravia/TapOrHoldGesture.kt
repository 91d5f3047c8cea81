package app.garravia

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.waitForUpOrCancellation
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventPass
import kotlin.jvm.internal.Ref

// Tells a tap from a hold. With startHold set, a press that is still down after 450 ms starts
// a hold that is released once the pointer goes up or the gesture is cancelled.
private suspend fun AwaitPointerEventScope.tapOrHoldGesture(
    pressed: (Boolean) -> Unit,
    startHold: (() -> Hold)?,
    onTap: () -> Unit,
    held: () -> Unit,
) { 
    val p1 = PointerEventPass.Main
    awaitFirstDown()
    pressed(true)
    var hold : Hold? = null
    try {
        if (startHold == null) {
            val upChange =waitForUpOrCancellation(p1)
            if (upChange != null) {
                onTap()
            }
        } else {
            // withTimeoutOrNull gives null both on timeout and on a cancelled press, so this flag
            // tells them apart.
            val  endedInTime = Ref.BooleanRef()
            val  upChange =  withTimeoutOrNull(450) {
                val upOrCancellation = waitForUpOrCancellation(p1)
                endedInTime.element = true
                upOrCancellation
            }
            if (!endedInTime .element) {
                run { startHold() }.also {
                        // Set before waiting so the finally block can release a hold cut short.
                        hold=it
                    held()
                    // Up or cancel both end the hold; a hold never also counts as a tap.
                    waitForUpOrCancellation(p1)
                    it.release(false)
                }
            } else {
                // A press cancelled within 450 ms is not a tap.
                if (upChange != null) onTap()
            }
        }
    } finally {
        // Runs however the try block ends, so pressed is always cleared.
        hold?.release(true)
        pressed(false)
    }
}
