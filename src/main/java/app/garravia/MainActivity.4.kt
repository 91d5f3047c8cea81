package app.garravia

import android.view.HapticFeedbackConstants
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.disabled
import androidx.compose.ui.semantics.onClick
import androidx.compose.ui.semantics.onLongClick
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp

@Composable
fun PlaybackStrip(remote: Remote, enabled: List<Boolean>, showKeyboard: () -> Unit) {
    val controller = remote.controller
    val captions by controller.captions.collectAsState()
    // enabled needs at least four entries: 0 gates back, 2 captions and 3 ahead; the keyboard
    // button is always enabled.
    val hasCaptions = enabled[2]
    // The last caption mode the TV reported: kept while switching, forgotten while checking.
    val lastCode = remember { arrayOfNulls<Int>(1) }
    (captions as? Captions.Mode)?.let { lastCode[0] = it.code }
    // Checking clears the kept mode, so the label falls back to "unknown" until the TV reports a
    // mode again.
    if (captions == Captions.Checking) lastCode[0] = null
    val name = lastCode[0]?.let { captionName(it) }
    Row(Modifier.fillMaxWidth().height(StripHeight)) {
        StripButton(stringResource(R.string.back_10), Modifier.weight(1f), enabled[0], remote::back10) {
            GlyphIcon(Glyph.Back10, 24.dp, Color.Black)
        }
        StripButton(stringResource(R.string.keyboard), Modifier.weight(1f), onClick = showKeyboard) {
            GlyphIcon(Glyph.Keyboard, 24.dp, Color.Black)
        }
        val label = if (hasCaptions) {
            stringResource(
                R.string.captions_state,
                if (captions == Captions.Switching) stringResource(R.string.switching)
                else name ?: stringResource(R.string.unknown),
            )
        } else {
            stringResource(R.string.no_captions)
        }
        StripButton(label, Modifier.weight(1f), hasCaptions, { controller.nextCaptions() }) {
            GlyphIcon(
                if (hasCaptions && name != null && captions != Captions.Switching) Glyph.Captions else Glyph.NoCaptions,
                24.dp,
                Color.Black,
            )
        }
        StripButton(stringResource(R.string.ahead_10), Modifier.weight(1f), enabled[3], remote::ahead10) {
            GlyphIcon(Glyph.Ahead10, 24.dp, Color.Black)
        }
    }
}

@Composable
fun PowerPage(remote: Remote, isOn: Power, setOn: () -> Unit) {
    val controller = remote.controller
    Scrolling {
        item {
            StripButton(
                stringResource(if (isOn == Power.On) R.string.power_on else R.string.power_off),
                Modifier.fillMaxWidth(),
                onClick = {
                    controller.togglePower()
                    setOn()
                },
            ) { GlyphIcon(Glyph.Power, 32.dp, Color.Black) }
        }
    }
}

@Composable
fun RemoteButton(
    glyph: Glyph,
    caption: String?,
    width: Modifier,
    enabled: Boolean,
    on: Boolean,
    flash: Boolean,
    voice: String? = null,
    onHold: (() -> Unit)? = null,
    onWake: () -> Unit,
) {
    val rim = RoundedCornerShape(14.dp)
    val (held, setHeld) = pressedState()
    val feedback = LocalView.current
    // This keeps the State rather than its value, so the gesture lambdas read the current setting
    // without restarting pointerInput.
    val vibration = LocalRemote.current.vibration.collectAsState()
    val fill = if (held) Color.Black else Color.Transparent
    // A press lights the key and buzzes; a hold buzzes once more.
    val press = { down: Boolean ->
        setHeld(down)
        if (down && vibration.value) feedback.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
    }
    val holdStart = {
        if (vibration.value) feedback.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
    }
    Box(
        modifier = width
            .heightIn(min = 64.dp)
            .border(2.dp, Color.Black.copy(alpha = 1f), rim)
            .background(fill, rim)
            .then(
                Modifier.pointerInput(onHold != null) {
                    // When this is set, a hold calls onHold, and the release after it does not
                    // also call onWake.
                    val longPress: ((Offset) -> Unit)? = onHold?.let { hold ->
                        { _: Offset ->
                            holdStart()
                            hold()
                        }
                    }
                    // press(false) runs whether the press is released or cancelled, so the key
                    // never stays lit.
                    detectTapGestures(
                        onPress = {
                            press(true)
                            tryAwaitRelease()
                            press(false)
                        },
                        onLongPress = longPress,
                        onTap = { onWake() },
                    )
                }
            )
            .semantics {
                if (caption != null) contentDescription = caption
                if (!enabled) disabled()
                // Accessibility clicks take the same path as a tap; returning true reports the
                // action as handled.
                onClick {
                    onWake()
                    true
                }
                // voice is the spoken label for the long-click action.
                if (onHold != null) onLongClick(voice) {
                    onHold()
                    true
                }
            },
        contentAlignment = Alignment.Center,
    ) {
        // While held, the glyph turns white to stay visible on the black fill.
        Box(modifier = Modifier.alpha(1f)) {
            GlyphIcon(glyph = glyph, size = 32.dp, tint = if (held) Color.White else Color.Black)
        }
    }
}
