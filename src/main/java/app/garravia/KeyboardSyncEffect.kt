package app.garravia

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState

// Binds to the focused field and seeds its known text once its id appears.
@Composable
private fun KeyboardSyncEffect(controller: Controller, tvKeyboard: MutableState<Keyboard?>, boundId: MutableState<String?>, text: MutableState<String?>) {
    // Reruns on every tvKeyboard change, but binding happens only for the first Field; later ones are
    // ignored while boundId is set.
    LaunchedEffect(tvKeyboard.value) {
        tvKeyboard.value.let {
            if (boundId.value == null && it is Keyboard.Field) {
                boundId.value = it.id
                text.value = controller.textFor(it.id)
            }
        }
    }
}
