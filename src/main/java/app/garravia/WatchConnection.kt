/*
 * Runs one companion's session by launching event handling and power, volume, caption and
 * now-playing reads in scope, then waiting for close and tearing down.
 */
package app.garravia

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

suspend fun Controller.watchConnection(scope: CoroutineScope, c: Companion) {
    scope.launch { c.events.collect { apply(it, c) } }
    scope.launch { refreshPower(c) }
    scope.launch { refreshVolume(c) }
    scope.launch {
        // Skips the read if a newer connection replaced c or captions are switching.
        if (connection !== c || _captions.value is Captions.Switching) return@launch
        val read = readCaptions(c)
        // A read cut off by stop or a newer connection is dropped, as refreshPower and refreshVolume do.
        if (connection === c) _captions.value = captionsFrom(read)
    }
    scope.launch { fetchNowPlaying(c) }
    // Suspends until closed emits true.
    c.closed.first { it }
    if (connection === c) {
        connection = null
        markDisconnected()
        // Reports a lost connection only while the link still shows Connected.
        if (_link.value is Link.Connected) {
            val words = source ?: throw IllegalStateException("Words.use wasn't called")
            _link.value = Link.Failed(words(R.string.conn_lost, emptyArray<Any>()), false)
        }
    }
    scope.coroutineContext[Job]?.cancel()
}
