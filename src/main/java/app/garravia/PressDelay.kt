/*
 * Pauses for holdMs before a key-up; zero or negative values return at once.
 */
package app.garravia

import kotlinx.coroutines.delay

internal suspend fun pressDelay(holdMs: Long) {
    if (holdMs > 0L) delay(holdMs)
}
