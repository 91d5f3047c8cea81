/*
 * Turns vertical drags into page turns: movement is summed for each drag, and on release a net
 * move past 24 dp runs one of two actions, read from their state at that moment.
 */
package app.garravia

import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.unit.dp
import kotlin.jvm.internal.Ref

internal suspend fun PointerInputScope.detectPageSwipes(
    ahead: MutableState<() -> Unit>, previous: MutableState<() -> Unit>
) {
    val totalDragY = Ref.FloatRef();  val threshold = 24.dp.toPx()
    // Consuming each change marks it as handled for other pointer handlers.
    val change: (PointerInputChange, Float) -> Unit = { it, drag ->
        it.consume()
        totalDragY.element += drag
    }
    val onDragStart: (Offset) -> Unit = { _ -> totalDragY.element = 0f }
    val onDragCancel: () -> Unit = { totalDragY.element = 0f }
    val onDragEnd: () -> Unit = {
        when {
            // Upward movement sums negative, so swiping up past the threshold runs ahead; shorter
            // drags do nothing.
            totalDragY.element < -threshold -> ahead.value()
            totalDragY.element >  threshold -> previous.value()
        }
    }
    detectVerticalDragGestures(onDragStart = onDragStart, onDragEnd = onDragEnd, onDragCancel = onDragCancel, onVerticalDrag = change)
}
