package app.garravia

import androidx.compose.runtime.DisposableEffectResult

import kotlinx.coroutines.Job

// Cancels the running page job, if any, when disposed.
class PagedColumnDisposable(private val pageJob: Array<Job?>) : DisposableEffectResult {
    /**
     * Reads the slot at dispose time, so a job replaced later is still the one cancelled.
     */
    override fun dispose() {
        pageJob[0]?.cancel()
    }
}
