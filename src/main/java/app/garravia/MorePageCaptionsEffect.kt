package app.garravia

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect

// Check the captions state when the page opens; the check runs on the controller's scope.
@Composable
internal fun MorePageCaptionsEffect(controller: Controller) {
    // With a Unit key, this runs once per entry into composition, not on recomposition.
    LaunchedEffect(Unit) {
        controller.checkCaptions()
    }
}
