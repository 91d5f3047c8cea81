package app.garravia

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.SoftwareKeyboardController
import kotlinx.coroutines.Job

// On leaving: drops the pending send and hides the IME.
@Composable
private fun KeyboardDisposableEffect(sending: MutableState<Job?>, keys: SoftwareKeyboardController?) {
    // With a Unit key, cleanup runs only on leaving composition, so recomposition never cancels a
    // send.
    DisposableEffect(Unit) {
        onDispose {
            sending.value?.cancel()
            keys?.hide()
        }
    }
}
