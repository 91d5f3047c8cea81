/*
 * Once usable, waits briefly, requests focus and shows the software keyboard; it reruns when
 * usable or the keyboard controller changes.
 */
package app.garravia

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.SoftwareKeyboardController
import kotlinx.coroutines.delay

@Composable
private fun KeyboardFocusEffect(usable: Boolean, keys: SoftwareKeyboardController?, focus: FocusRequester) {
    LaunchedEffect(usable, keys) {
        if (!usable) return@LaunchedEffect
        // Let the sheet settle before popping the keyboard.
        delay(150)
        // A failed focus request is swallowed, so the keyboard is still shown.
        try { focus.requestFocus() } catch (_: Throwable) {}
        keys?.show()
    }
}
