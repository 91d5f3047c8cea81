package app.garravia

private suspend fun Controller.holdInner(
    companion: Companion,
    hold: Controller.Hold,
    button: Companion.Button,
) {
    // Nothing to send if the button was already released.
    if (hold.released.isCompleted) return
    // The start time is taken only after the released check passes.
    downUp(companion, button.code) { hold.waitForRelease(companion, System.currentTimeMillis()) }
}
