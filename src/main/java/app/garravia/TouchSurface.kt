package app.garravia

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.calralin.mmd.components.text.TextMMD

// ------------------------------------------------------------------ touch surface

/**
 * The touch area and the playback strip in one rounded, bordered card. The four arrows
 * show unless the pad is in [Touchpad.Swipe] style; while hints are on, a short hint for
 * the active style is shown in the middle.
 */
@Composable
fun TouchSurface(
    remote: Remote,
    modifier: Modifier,
    onOpenKeyboard: () -> Unit,
) {
    val controller = remote.controller
    val touch by remote.touchpad.collectAsState()
    val hints by remote.hints.collectAsState()
    val vibrate by remote.vibration.collectAsState()
    val view = LocalView.current
    // The same shape is used for clip and border so the outline follows the clipped corners.
    val shape = RoundedCornerShape(14.dp)
    // These labels are read here because stringResource is composable and cannot be called inside
    // the semantics block below.
    val touchSurface = stringResource(R.string.touch_surface)
    val select = stringResource(R.string.btn_select)
    val holdSelect = stringResource(R.string.hold_select)
    val up = stringResource(R.string.btn_up)
    val down = stringResource(R.string.btn_down)
    val left = stringResource(R.string.btn_left)
    val right = stringResource(R.string.btn_right)
    // Both values may be null; every entry in shown then falls back to true, so the strip buttons
    // stay visible until state arrives.
    val nowPlaying by controller.current.collectAsState()
    val media by controller.media.collectAsState()
    // One entry per playback-strip button: shown unless the media state clears its flag;
    // the third one also hides when the now-playing info reports no caption options.
    val shown = listOf(
        media?.let { (it.flags and 0x400) != 0 } ?: true,
        true,
        nowPlaying?.captionOptions != false,
        media?.let { (it.flags and 0x200) != 0 } ?: true,
    )

    // One rounded, bordered card holding the touch area and the playback strip, so the
    // strip reads as part of the same surface.
    Column(
        modifier = modifier
            .clip(shape)
            .border(2.dp, Color.Black, shape),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // weight(1f) gives the touch area whatever height is left after the 1dp rule and the
        // strip.
        Box(
            // Gesture handling restarts whenever the touchpad style or vibration setting changes.
            modifier = Modifier.weight(1f).fillMaxWidth()
                .semantics {
                    touchSurfaceSemantics(
                        touchSurface = touchSurface,
                        select = select,
                        holdSelect = holdSelect,
                        up = up,
                        down = down,
                        left = left,
                        right = right,
                        remote = remote,
                        controller = controller,
                    )
                }
                .pointerInput(touch, vibrate) {
                    touchSurfaceInput(view, remote, controller, touch, vibrate)
                },
            contentAlignment = Alignment.Center,
        ) {
            // Arrows show for both Touchpad.Arrows and Touchpad.Both.
            if (touch != Touchpad.Swipe) {
                Arrow("▲", Modifier.align(Alignment.TopCenter).padding(top = 14.dp))
                Arrow("▼", Modifier.align(Alignment.BottomCenter).padding(bottom = 14.dp))
                Arrow("◀", Modifier.align(Alignment.CenterStart).padding(start = 16.dp))
                Arrow("▶", Modifier.align(Alignment.CenterEnd).padding(end = 16.dp))
            }
            // Reminder of what the active pad does.
            if (hints) {
                TextMMD(
                    stringResource(
                        when (touch) {
                            Touchpad.Swipe -> R.string.hint_swipe
                            Touchpad.Arrows -> R.string.hint_arrows
                            Touchpad.Both -> R.string.hint_both
                        }
                    ),
                    style = MaterialTheme.typography.bodyMedium,
                    textAlign = TextAlign.Center,
                )
            }
        }

        // The playback strip, set off from the touch area by a 1dp rule.
        Box(
            Modifier.fillMaxWidth().height(1.dp).background(Color.Black, RectangleShape)
        )
        // shown is read by position, so its four entries must stay in the order the strip lays out
        // its buttons.
        PlaybackStrip(remote, shown, onOpenKeyboard)
    }
}

/**
 * The full-screen touchpad page, laid out by [Scrolling].
 */
@Composable
fun TouchpadPage(remote: Remote) {
    // The style is read at page level so the page is rebuilt for the new style when it changes.
    val touch by remote.touchpad.collectAsState()
    Scrolling {
        touchpadScroll(remote, touch)
    }
}
