package app.garravia

import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.positionChange
import kotlin.jvm.internal.Ref
import kotlin.math.abs

/** Follows the pointer that went [down] until it is lost, lifted, or moves past [slop]; sums its movement
 * in [dx]/[dy], sets [released] or [moved] accordingly and [finished] on every exit. */
private suspend fun AwaitPointerEventScope.trackTouchDrag(
    down: PointerInputChange, finished: Ref.BooleanRef, released: Ref.BooleanRef,
    dx: Ref.FloatRef, dy: Ref.FloatRef, slop: Float, moved: Ref.BooleanRef
) {
    while (true) {
        val event = awaitPointerEvent(PointerEventPass.Main)
        val change = event.changes.firstOrNull { it.id == down.id }
        if (change == null) { finished.element = true; return }
        // Movement in the releasing event itself is not added to dx/dy.
        if (!change.pressed) { released.element = true; finished.element = true; return }
        val delta = change.positionChange()
        dx.element += delta.x
        dy.element += delta.y
        change.consume()
        // Each axis is tested against slop on its own, not the diagonal. For example, with slop 8,
        // dx 6 and dy 6 keep tracking.
        if (abs(dx.element) > slop || abs(dy.element) > slop) { moved.element = true; finished.element = true; return }
    }
}
