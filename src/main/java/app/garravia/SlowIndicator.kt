package app.garravia

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

/** Hides the slow indicator, then shows it once [link] has stayed [Link.Idle] for 1.5 s. */
private suspend fun slowIndicator(slow: MutableState<Boolean>, link: MutableState<Link>) {
    // Reset first, so a link that is not Idle leaves the indicator hidden.
    slow.value = false
    if (link.value == Link.Idle) { delay(1500); slow.value = true }
}
