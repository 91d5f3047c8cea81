package app.garravia

import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.withLock

/**
 * CC button: unless the captions mode is already known, read it first
 * under [Controller.commandLock], then toggle once it is a [Captions.Mode].
 */
fun Controller.pressCaptions() {
    scope.launch {
        // Skip the read when the mode is already known; any other state gets re-read first.
        if (_captions.value !is Captions.Mode) {
            val conn = ensure() ?: return@launch
            commandLock.withLock {
                _captions.value = Captions.Checking
                _captions.value = captionsFrom(readCaptions(conn))
            }
        }
        // Re-check, since the read may not have produced a mode.
        if (_captions.value is Captions.Mode) {
            toggleCaptions()
        }
    }
}
