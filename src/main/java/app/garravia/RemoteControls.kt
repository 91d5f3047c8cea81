/*
 * Draws the remote's playback strip, the power page and the shared press-and-hold key.
 * PlaybackStrip collects the controller's caption state and turns it into a label and glyph,
 * remembering the last reported mode across recompositions; its buttons call Remote methods,
 * showKeyboard or tapCaptions. PowerPage shows the current power value and two rows that hand
 * goHome and the controller to PowerToggleAction. RemoteButton tracks a pressed flag for its
 * inverted look, plays haptics when the remote's vibration setting is on, and routes taps, holds
 * and accessibility actions to its callbacks.
 */
package app.garravia

import android.view.HapticFeedbackConstants
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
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
    // The enabled flags are read by position: 0 gates skip back, 2 the caption button and 3 skip
    // ahead, so the list must hold at least four entries.
    val hasCaptions = enabled[2]
    // The last caption mode the TV reported: kept while switching, forgotten while checking.
    val lastCode = remember { arrayOfNulls<Int>(1) }
    (captions as? Captions.Mode)?.let { lastCode[0] = it.code }
    // The remembered one-slot array changes without causing recomposition and is updated on each
    // pass: Mode(0) stores 0 and names it off, a later Switching keeps the 0, and Checking clears
    // it so the label falls back to unknown.
    if (captions == Captions.Checking) lastCode[0] = null
    val name = lastCode[0]?.let { captionName(it) }
    Row(Modifier.fillMaxWidth().height(StripHeight)) {
        StripButton(stringResource(R.string.back_10), Modifier.weight(1f), enabled[0], remote::back10) {
            GlyphIcon(Glyph.SkipBack, 30.dp, it)
        }
        // No enabled flag is passed, so the keyboard button takes StripButton's default.
        StripButton(stringResource(R.string.keyboard), Modifier.weight(1f), onTap = showKeyboard) {
            GlyphIcon(Glyph.Keyboard, 30.dp, it)
        }
        // With captions available and mode 1 stored, the label formats captions_state with the on
        // word; during Switching it uses the switching word, and with no stored mode it uses
        // unknown.
        val label = if (hasCaptions) {
            stringResource(
                R.string.captions_state,
                if (captions == Captions.Switching) stringResource(R.string.switching)
                else name ?: stringResource(R.string.unknown),
            )
        } else {
            stringResource(R.string.no_captions)
        }
        StripButton(label, Modifier.weight(1f), hasCaptions, { tapCaptions(controller) }) { tint -> Column(horizontalAlignment = Alignment.CenterHorizontally) {
            // The Captions glyph appears only when captions are available, a mode is stored and no
            // switch is under way; every other case shows NoCaptions.
            GlyphIcon(
                if (hasCaptions && name != null && captions != Captions.Switching) Glyph.Captions else Glyph.NoCaptions,
                30.dp,
                tint,
            )
            // The caption mode shows below the glyph; while switching, an ellipsis replaces the stale value.
            val value = if (captions == Captions.Switching) "…" else name
            // No text line is drawn when captions are unavailable, or when no mode is stored
            // outside a switch.
            if (hasCaptions && value != null) Text(value, color = tint, style = MaterialTheme.typography.labelSmall)
        } }
        StripButton(stringResource(R.string.ahead_10), Modifier.weight(1f), enabled[3], remote::ahead10) {
            GlyphIcon(Glyph.SkipForward, 30.dp, it)
        }
    }
}

/** The word for a caption mode the TV reports: mode 0 is off, any other mode on. */
@Composable
fun captionName(code: Int): String = stringResource(if (code == 0) R.string.caption_off else R.string.caption_on)

@Composable
fun PowerPage(remote: Remote, currentPower: Power, goHome: () -> Unit) {
    val controller = remote.controller
    Scrolling {
        // This row only displays the power state and has no click action.
        item { Item(stringResource(R.string.apple_tv), powerValue(currentPower)) }
        // Sleep and Wake go home first, then send the power command.
        item { Item(stringResource(R.string.sleep), onClick = PowerToggleAction(goHome, controller, 0)) }
        item { Item(stringResource(R.string.wake), onClick = PowerToggleAction(goHome, controller, 1)) }
    }
}

@Composable
fun RemoteButton(
    glyph: Glyph,
    caption: String?,
    modifier: Modifier,
    enabled: Boolean = true,
    on: Boolean = false,
    flash: Boolean = false,
    holdLabel: String? = null,
    onHold: (() -> Unit)? = null,
    onActivate: () -> Unit,
) {
    val rim = RoundedCornerShape(14.dp)
    // held drives both the black fill and the white glyph tint, so a press inverts the key's
    // colours.
    val (held, setHeld) = pressedState()
    val feedback = LocalView.current
    // Vibration stays a State read through value inside the handlers, so each press uses the
    // setting current at that moment.
    val vibration = LocalRemote.current.vibration.collectAsState()
    // Likewise the tap reaches the newest onActivate.
    val activate = rememberUpdatedState(onActivate)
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
        modifier = modifier
            .heightIn(min = 64.dp)
            .border(2.dp, Color.Black.copy(alpha = 1f), rim)
            .background(fill, rim)
            .then(
                if (enabled) Modifier.pointerInput(onHold != null) {
                    // When this is set, a hold calls onHold, and the release after it does not
                    // also call onActivate.
                    val longPress: ((Offset) -> Unit)? = onHold?.let { hold ->
                        { _: Offset ->
                            holdStart()
                            hold()
                        }
                    }
                    // onPress lights the key until release or cancel. With longPress null, a
                    // release counts as a tap however long the finger stayed down; with longPress
                    // set, it fires during the hold and the release then sends no tap.
                    detectTapGestures(
                        onPress = {
                            press(true)
                            tryAwaitRelease()
                            press(false)
                        },
                        onLongPress = longPress,
                        onTap = { activate.value() },
                    )
                } else Modifier
            )
            .semantics {
                // Without a caption the key gets no content description for screen readers.
                if (caption != null) contentDescription = caption
                // When disabled, the pointer handler is left out so touches do nothing, and
                // disabled() marks the node for accessibility services.
                if (!enabled) disabled()
                // Returning true reports the accessibility click as handled.
                onClick {
                    onActivate()
                    true
                }
                // holdLabel is the spoken label for the long-click action.
                if (onHold != null) onLongClick(holdLabel) {
                    onHold()
                    true
                }
            },
        contentAlignment = Alignment.Center,
    ) {
        Box(modifier = Modifier.alpha(1f)) {
            // The glyph tint flips with held to stay visible on the black pressed fill.
            GlyphIcon(glyph = glyph, size = 32.dp, tint = if (held) Color.White else Color.Black)
        }
    }
}
