package app.garravia

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState

// Asks the TV for the current keyboard state while no field is bound yet.
@Composable
private fun KeyboardBoundIdEffect(controller: Controller, boundId: MutableState<String?>) {
    // Runs once per controller and skips the refresh when a field id is already bound.
    LaunchedEffect(controller) {
        if (boundId.value == null) controller.refreshKeyboard()
    }
}
