package app.garravia

internal suspend fun Controller.sendHold(
    companion: Companion,
    hold: Hold,
    button: Companion.Button,
) {
    // Nothing to send if the hold was already aborted; a normal release still gets its press.
    if (hold.released.isCompleted && !hold.released.await()) return
    // The start time is taken only after the released check passes.
    downUp(companion, button.code) { hold.waitForRelease(companion, System.currentTimeMillis()) }
}
