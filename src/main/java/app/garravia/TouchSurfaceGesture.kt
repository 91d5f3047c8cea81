/*
 * Turns each one-finger gesture on the touch surface into remote key presses or a held control.
 * Each gesture first waits up to 450 ms to classify itself as a tap, a swipe or a hold. The
 * touchpad style then decides whether the edges of the surface act as arrow buttons and whether
 * swiping sends arrows. Both settings are read from MutableState at each gesture, and the hold
 * path releases its Hold in a finally block.
 */
package app.garravia

import android.view.View
import app.garravia.Companion.Button
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.input.pointer.positionChange
import androidx.compose.ui.unit.dp
import kotlin.math.abs

internal class TouchSurfaceGesture(
    private val view: View,
    private val remote: Remote,
    private val controller: Controller,
    private val touchpad: MutableState<Touchpad>,
    private val vibrate: MutableState<Boolean>,
) {
    suspend operator fun invoke(scope: PointerInputScope) {
        // This is the swipe distance in pixels; for example, at a density of 2 it is 140 px.
        val swipeThreshold = scope.run { 70.dp.toPx() }
        scope.awaitEachGesture {
            val down = awaitFirstDown()
            val slop = viewConfiguration.touchSlop
            var dx = 0f
            var dy = 0f
            var tapped = false
            var tracking = false
            var swiped = false

            // A release before the timeout is a tap, moving past the touch slop starts a swipe,
            // and neither means the finger is being held down.
            withTimeoutOrNull(450) {
                while (true) {
                    val event = awaitPointerEvent(PointerEventPass.Main)
                    // Only the pointer that started the gesture is tracked, and if it vanishes
                    // from the event, that counts as a release.
                    val change = event.changes.firstOrNull { it.id == down.id }
                    if (change == null || !change.pressed) {
                        tapped = true
                        return@withTimeoutOrNull
                    }
                    val delta = change.positionChange()
                    dx += delta.x
                    dy += delta.y
                    // Consuming each movement keeps other pointer handlers from reacting to the
                    // same drag.
                    change.consume()
                    if (abs(dx) > slop || abs(dy) > slop) {
                        swiped = true
                        tracking = true
                        return@withTimeoutOrNull
                    }
                }
            }

            // In Swipe style no edge is used. Otherwise the band is 22% of the shorter side: a
            // 1000×600 surface gets a 132 px band. Top and bottom are checked first, so a touch in
            // a corner maps to Up or Down.
            val edge = if (touchpad.value == Touchpad.Swipe) {
                null
            } else {
                val edgeBand = minOf(scope.size.width, scope.size.height) * .22f
                when {
                    down.position.y < edgeBand -> Button.Up
                    down.position.y > scope.size.height - edgeBand -> Button.Down
                    down.position.x < edgeBand -> Button.Left
                    down.position.x > scope.size.width - edgeBand -> Button.Right
                    else -> null
                }
            }

            when {
                tapped -> {
                    buzz(view, 1, vibrate.value)
                    remote.press(edge ?: Button.Select)
                }
                // Each time the drag passes the threshold, this sends one arrow press and resets
                // the sums, so a long drag repeats the press every 70 dp. Horizontal wins only
                // when strictly larger: dx=150 and dy=-40 give Right. Arrows style sends nothing
                // while swiping.
                swiped -> while (tracking) {
                    if (touchpad.value != Touchpad.Arrows &&
                        (abs(dx) >= swipeThreshold || abs(dy) >= swipeThreshold)
                    ) {
                        remote.press(
                            if (abs(dx) > abs(dy)) {
                                if (dx > 0) Button.Right else Button.Left
                            } else {
                                if (dy > 0) Button.Down else Button.Up
                            }
                        )
                        dx = 0f
                        dy = 0f
                    }
                    // The threshold is checked before the next event is read, so movement gathered
                    // during the slop phase counts toward the first press.
                    val event = awaitPointerEvent(PointerEventPass.Main)
                    val change = event.changes.firstOrNull { it.id == down.id }
                    if (change == null || !change.pressed) break
                    val delta = change.positionChange()
                    dx += delta.x
                    dy += delta.y
                    change.consume()
                }
                else -> {
                    // A hold in the centre starts a controller hold with a short buzz. A hold on
                    // an edge sends its button only when the finger lifts.
                    var hold: Hold? = null
                    try {
                        if (edge == null) {
                            hold = controller.hold()
                            buzz(view, 0, vibrate.value)
                        }
                        while (true) {
                            val event = awaitPointerEvent(PointerEventPass.Main)
                            // A missing pointer ends the hold the same way a lift does.
                            val change = event.changes.firstOrNull { it.id == down.id } ?: break
                            change.consume()
                            if (!change.pressed) break
                        }

                        // A normal release passes false to the hold, while the finally block
                        // passes true.
                        if (hold != null) hold.release(false) else if (edge != null) remote.press(edge)
                    } finally {
                        // Also releases the held key when the gesture is cancelled or fails.
                        hold?.release(true)
                    }
                }
            }
        }
    }
}

/** The touch surface's gestures; pointerInput restarts on a new [touch] style or [vibrate] setting, so fixed states do. */
suspend fun PointerInputScope.touchSurfaceInput(view: View, remote: Remote, controller: Controller, touch: Touchpad, vibrate: Boolean) =
    TouchSurfaceGesture(view, remote, controller, mutableStateOf(touch), mutableStateOf(vibrate))(this)
