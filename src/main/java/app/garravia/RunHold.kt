/*
 * Runs a hold as a labelled command, then unregisters it and signals done.
 */
package app.garravia

internal suspend fun Controller.runHold(
    label: String,
    hold: Hold,
    button: Companion.Button,
) {
    try {
        command(label) { c -> sendHold(c, hold, button) }
    } finally {
        // Runs in finally, so failure or cancellation still clears the hold and resumes waiters.
        holds.remove(hold)
        hold.done.complete(Unit)
    }
}
