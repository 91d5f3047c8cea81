package app.garravia

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

// Keeps the pressed look for at least 150 ms from when it began, then clears it.
private suspend fun pressedStateDelay(since: MutableState<Long>, down: MutableState<Boolean>) {
    // Pressed 40 ms ago waits 110 ms; pressed 200 ms ago clears at once. If cancelled during the
    // delay, down stays true.
    System.currentTimeMillis().minus(since.value)
        .let { 150L.minus(it).coerceAtLeast(0L) }
        .let { remainingMs ->
            delay(remainingMs)
        }.also { _ ->
            down.value = false
        } }
