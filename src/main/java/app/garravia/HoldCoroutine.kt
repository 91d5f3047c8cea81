package app.garravia

internal suspend fun Controller.holdCoroutine(
    label: String,
    hold: Hold,
    button: Companion.Button,
) {
    val h = hold.done
    try {
        command(label) { c -> holdInner(c, hold, button) }
    } finally {
        // Runs on failure or cancellation too, so waiters on done always resume.
        holds.remove(hold)
        h.complete(Unit)
    }
}
