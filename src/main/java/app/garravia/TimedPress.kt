/*
 * Sends the button code through downUp, with pressDelay(holdMs) as its wait.
 */
package app.garravia

internal suspend fun Controller.timedPress(
    c: Companion,
    button: Companion.Button,
    holdMs: Long,
) = downUp(c, button.code) { pressDelay(holdMs) }
