package app.garravia

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.delay

/**
 * The watching: poll the volume every third of the poll interval until it matches the
 * requested mute state, keeping the last level read in [last].
 */
internal suspend fun Controller.watchVolume(muting: Boolean, last: Ref.ObjectRef<Double?>) {
    while (true) {
        delay(pollMs / 3)
        // Stops once no link is live; last keeps the latest reading.
        val live = this.live ?: return
        // Failed reads are skipped and do not clear last.
        fetchVolume(live).getOrNull()?.let {
            last.element = it
            if ((it <= 0.0) == muting) return
        }
    }
}
