/*
 * Keeps the app's navigation as a list of pages used as a stack, and supplies the Remote through a
 * composition local. The settings page collects the remote's flows as state and hands them to its
 * rows. StripButton draws a full-height strip that turns black while pressed, vibrates when a
 * press starts, and fires on a completed tap. TopIcon is a 48dp clickable glyph that can show a
 * bold caption centred on top of it.
 */
package app.garravia

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.disabled
import androidx.compose.ui.semantics.onClick
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.stateDescription
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * Reading this without a provider throws, so any StripButton must sit below a composable that
 * provides a Remote.
 */
val LocalRemote = staticCompositionLocalOf<Remote> { error("No Remote provided") }

/** Pop back one level, but never past the root. */
fun RemoteScreenBack(state: MutableState<List<Page>>) {
    // For example, [A, B] becomes [A], while [A] stays [A]; an empty list also stays as it is,
    // since its size is not above 1.
    state.value = if (state.value.size > 1) state.value.dropLast(1) else state.value
}

fun RemoteScreenGo(state: MutableState<List<Page>>, page: Page) {
    // Appends without checking for duplicates, so pushing the same page twice gives two entries,
    // and it takes two backs to undo.
    state.value = state.value + page
}

@Composable
fun Scrolling(content: PagedScope.() -> Unit) = PagedColumn(Modifier.fillMaxSize(), compact = false, hidePadding = false, content = content)

@Composable
fun SettingsPage(remote: Remote, tv: Tv, go: (Page) -> Unit) {
    // Collecting as state makes the page recompose whenever the remote changes one of these
    // settings.
    val hints = remote.hints.collectAsState()
    val touchpad = remote.touchpad.collectAsState()
    val vibration = remote.vibration.collectAsState()
    Scrolling {
        item { SettingsPageItemContent(0, remote, hints) }
        item { TouchpadRow(go, touchpad) }
        item { SettingsPageItemContent(1, remote, vibration) }
        item { DeviceRow(tv, go) }
        item { PageRow(3, go) }
        item { PageRow(4, go) }
        item { PageRow(5, go) }
    }
}

@Composable
fun StripButton(
    label: String,
    modifier: Modifier,
    enabled: Boolean = true,
    onTap: () -> Unit,
    content: @Composable (tint: Color) -> Unit,
) {
    // pressed picks the background and the content tint; press is called by the gesture handler to
    // change it.
    val (pressed, press) = pressedState()
    val view = LocalView.current
    // This vibration setting is passed to buzz when a press starts.
    val haptic by LocalRemote.current.vibration.collectAsState()
    // The gesture below runs on across recompositions, so it calls the newest onTap through this state.
    val tap by rememberUpdatedState(onTap)
    // While pressed, the strip turns black and the content gets a white tint; otherwise the tint
    // is black. When disabled, the content is drawn at 0.3 alpha.
    Box(
        modifier
            .then(Modifier.fillMaxHeight())
            .background(if (pressed) Color.Black else Color.Transparent, RectangleShape)
            .then(
                if (enabled) {
                    // Tracks the pressed highlight and vibrates when a press starts.
                    val onPress: (Boolean) -> Unit = { down ->
                        press(down)
                        if (down) buzz(view, 1, haptic)
                    }
                    // The key never changes, so the gesture detector is not restarted on
                    // recomposition.
                    Modifier.pointerInput(false) {
                        // onPress turns the highlight on, waits for release or cancel, then turns
                        // it off. onTap fires only when the finger lifts as a tap.
                        detectTapGestures(
                            onPress = {
                                onPress(true)
                                tryAwaitRelease()
                                onPress(false)
                            },
                            onTap = { tap() },
                        )
                    }
                } else Modifier,
            )
            .semantics {
                contentDescription = label
                if (!enabled) disabled()
                // An accessibility click calls onTap straight away, with no highlight or
                // vibration, and returns true to report it as handled.
                onClick {
                    onTap()
                    true
                }
            },
        contentAlignment = Alignment.Center,
    ) { Box(Modifier.alpha(if (enabled) 1f else 0.3f)) { content(if (pressed) Color.White else Color.Black) } }
}

@Composable
fun TopIcon(
    glyph: Glyph,
    label: String,
    dimmed: Boolean,
    centerCaption: String,
    enabled: Boolean = true,
    description: String? = null,
    accent: Color = Color.Black,
    onClick: () -> Unit,
) {
    // enabled turns the click on or off, while dimmed only changes the glyph's alpha, so the two
    // are independent.
    Box(
        Modifier
            .then(Modifier.size(48.dp))
            .clickable(enabled, role = Role.Button, onClick = onClick)
            .semantics {
                contentDescription = label
                // The state description is set only when one is given.
                if (description != null) stateDescription = description
            },
        contentAlignment = Alignment.Center,
    ) {
        Box(Modifier.alpha(if (dimmed) 0.3f else 1f)) {
            GlyphIcon(glyph, 28.dp, accent)
        }
        // The caption shares the centred box with the glyph, so it is drawn on top of the icon.
        if (centerCaption.isNotEmpty())
            Text(centerCaption, style = MaterialTheme.typography.labelMedium, fontWeight = FontWeight.Bold)
    }
}
