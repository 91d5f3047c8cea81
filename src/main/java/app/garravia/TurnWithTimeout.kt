package app.garravia

import kotlinx.coroutines.withTimeoutOrNull

/**
 * Only the timeout is swallowed; other exceptions from block propagate.
 */
internal suspend fun turnWithTimeout(block: suspend () -> Unit) {
    withTimeoutOrNull(1500) {  // give up on the turn after 1.5 s
        block()
    }
}
