package app.garravia

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.withTimeoutOrNull

/**
 * The closing of [toggleMute]: waits up to the pending time for the volume to confirm
 * the mute, then settles the pending mute state and notes any mismatch.
 */
internal suspend fun Controller.finishMute(muting: Boolean) {
    val last = Ref.ObjectRef<Double?>()
    withTimeoutOrNull(pendingMs) { watchVolume(muting, last) }
    // Only a still-pending state is settled here; any other state is kept.
    if (_mute.value !is Mute.Pending) return
    val within = last.element
    _mute.value = if (within == null) {
        if (live == null) Mute.Offline
        else Mute.Unknown("No answer after ${if (muting) "Mute" else "Unmute"}.")
            .also {
                _notice.value = words(
                    R.string.no_confirmation,
                    words(if (muting) R.string.mute else R.string.unmute),
                )
            }
    } else {
        val v = within
        // A level at or below zero counts as muted. A mismatch is noted, but the state follows the
        // reading: unmuting that reads 0.0 ends Muted.
        if ((v <= 0.0) != muting)
            _notice.value = words(if (muting) R.string.volume_didnt_change else R.string.volume_didnt_return)
        if (v <= 0.0) Mute.Muted else Mute.Unmuted(v)
    }
}
