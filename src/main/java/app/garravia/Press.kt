/*
 * Starts a labelled command in the controller's scope that presses the button for holdMs.
 */
package app.garravia

import kotlinx.coroutines.launch

internal fun Controller.press(
    label: String,
    button: Companion.Button,
    holdMs: Long,
) = scope.launch { command(label) { c -> timedPress(c, button, holdMs) } }
