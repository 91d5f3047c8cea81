/*
 * Waits up to one second for the holds to finish, then closes the session.
 */
package app.garravia

import kotlinx.coroutines.withTimeoutOrNull

internal suspend fun closeAfterHolds(session: Companion?, held: ArrayList<Hold>) {
    withTimeoutOrNull(1_000) { held.forEach { it.done.await() } }
    session?.close()
}
