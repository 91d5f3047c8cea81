/*
 * Suspends on the IO dispatcher until the deferred completes, then returns its value.
 */
package app.garravia

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun awaitReply(waiter: CompletableDeferred<Any?>): Any? = withContext(Dispatchers.IO) {
    waiter.await()
}
