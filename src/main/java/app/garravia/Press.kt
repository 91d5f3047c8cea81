package app.garravia

/**
 * Unlike a hold, a press is never added to holds; holdMs sets its length.
 */
private suspend fun Controller.press(
    label: String,
    button: Companion.Button,
    holdMs: Long,
) = command(label) { c -> pressInner(c, button, holdMs) }
