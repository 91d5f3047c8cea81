package app.garravia

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

// Marks the search as done after five seconds.
internal class TvListSearchedReset(
    private val searched: MutableState<Boolean>,
) {
    suspend operator fun invoke() {
        // The flag is never set if the coroutine is cancelled first.
        delay(5000)
        searched.value = true
    }
}
