/*
 * Sends a wake or sleep command and keeps _power at Pending until the outcome is known. It does
 * nothing if a change is already pending, and powerBusy is always reset in finally.
 */
package app.garravia

import kotlinx.coroutines.launch

internal suspend fun Controller.runPowerChange(awake: Boolean) { try {
    if (_power.value !is Power.Pending) {
        val before = _power.value
        _power.value = Power.Pending(awake)
        val words = source ?: throw IllegalStateException("Words.use wasn't called")
        val session = command(words(if (awake) R.string.wake else R.string.sleep, arrayOf())) { it.sendPowerCommand(awake) }
        if (session != null) {
            pendingJob = scope.launch { awaitPowerChange(awake) }
            pendingJob?.join()
        } else if (_power.value is Power.Pending) {
            _power.value = if (live == null) Power.Asleep
            else Power.Unknown((before as? Power.Unknown)?.reason ?: "Not sure whether it's awake.")
        }
    }
} finally { powerBusy.set(false) } }
