package app.garravia

import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeoutOrNull

/**
 * After a power command, polls the live session and settles [power]
 * to [Power.Awake]/[Power.Asleep]: resolves early the moment a reading
 * shows the target, the [pendingMs] cap otherwise. Only a still
 * [Power.Pending] state is overwritten.
 */
internal suspend fun Controller.awaitPowerChange(awake: Boolean) {
    var last: Power? = null
    val confirmed =
        withTimeoutOrNull(pendingMs) {
            while (true) {
                // The first reading comes only after one poll interval, not right after the
                // command.
                delay(pollMs) // wait first
                val conn = live ?: return@withTimeoutOrNull false
                fetchPower(conn)?.let {
                    last = it
                    // Parsed as (it is Awake) == awake, so any non-Awake reading counts as asleep.
                    if (it is Power.Awake == awake) return@withTimeoutOrNull true
                }
            }
        }
    // Only overwrite Pending, so a state set elsewhere meanwhile is kept.
    if (_power.value is Power.Pending) {
        _power.value =
            when {
                // No live session is reported as asleep, even if the target was confirmed.
                live == null -> Power.Asleep
                confirmed == true -> if (awake) Power.Awake else Power.Asleep

                // Didn't take effect in time: report the last
                // confirmed reading, and say so.
                else ->
                    last?.also {
                        val words = source ?: throw IllegalStateException("Words.use wasn't called")
                        _notice.value =
                            words(if (awake) R.string.didnt_wake else R.string.didnt_sleep, emptyArray())
                    } ?: Power.Unknown("No answer after ${if (awake) "Wake" else "Sleep"}.")
            }
    }
}
