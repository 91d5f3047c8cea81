/*
 * Re-reads captions under commandLock unless a switch is underway, showing Checking while reading.
 */
package app.garravia

import kotlinx.coroutines.sync.withLock

suspend fun Controller.checkCaptions() {
    if (_captions.value is Captions.Switching) return
    commandLock.withLock {
        ensure()?.let { c ->
            _captions.value = Captions.Checking
            _captions.value = captionsFrom(readCaptions(c))
        }
    }
}
