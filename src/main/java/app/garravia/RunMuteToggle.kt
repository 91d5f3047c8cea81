/*
 * Toggles mute on a Controller by choosing a target level from the current mute state, marking the
 * state pending, sending that level as a labelled command, and then applying the result in a
 * launched job that it waits for.
 */
package app.garravia

import kotlinx.coroutines.launch

internal suspend fun Controller.runMuteToggle() {
    try {
        val now = _mute.value
        val target = when (now) {
            is Mute.Unmuted -> {
                // The current level is saved so that a later unmute can send it back.
                restoreLevel = now.level
                0.0
            }
            Mute.Muted -> {
                // With no saved level there is nothing to restore, so a notice is shown and
                // nothing is sent.
                restoreLevel ?: run {
                    val words = source ?: throw IllegalStateException("Words.use wasn't called")
                    _notice.value = words(R.string.volume_zero, emptyArray())
                    return
                }
            }
            is Mute.Unknown -> {
                checkVolume()
                return
            }
            else -> return
        }
        _mute.value = Mute.Pending(target == 0.0)
        val words = source ?: throw IllegalStateException("Words.use wasn't called")
        val label = words(if (target == 0.0) R.string.mute else R.string.unmute, emptyArray())
        val sent = command(label) { it.sendVolume(target) }
        if (sent != null) {
            muteJob = scope.launch {
                finishMute(target == 0.0)
            }
            muteJob?.join()
        } else if (_mute.value is Mute.Pending) {
            _mute.value = if (live == null) Mute.Offline else Mute.Unknown()
        }
    } finally {
        // The toggle may be started again once this run has ended, however it ended.
        muteBusy.set(false)
    }
}
