/*
 * Starts a backward page turn on the given scope by wrapping a PagedColumnBack in a
 * PagedColumnTransition. The back step is built from the shared scroll state, history, block tops,
 * page breaks and landing position. jobs[0] holds the turn in progress, so a call made while that
 * job is still active is dropped, not queued.
 */
package app.garravia

import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.MutableIntState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.collections.ArrayDeque

/**
 * Backward page-turn callback. All three caseId branches do the same thing.
 */
class PageBackAction(
    private val scroll: ScrollState,
    private val history: ArrayDeque<Int>,
    private val tops: HashMap<Any, Pair<Int, Int>>,
    private val breaks: PageBreaks,
    private val landed: MutableIntState,
    private val jobs: Array<Job?>,
    private val scope: CoroutineScope,
    private val caseId: Int,
) : () -> Unit {

    // Every variant starts a backward page turn unless one is still running.
    override fun invoke() {
        when (caseId) {
            0 -> {
                val back = PagedColumnBack(scroll, history, tops, breaks, landed)
                val job = jobs[0]
                // A null slot means no turn has started yet. A finished or cancelled job is
                // inactive, so a new turn may replace it.
                if (job == null || !job.isActive) {
                    // Storing the new job in jobs[0] is what lets the next call see it and skip.
                    jobs[0] = scope.launch(block = PagedColumnTransition(back))
                }
            }
            1 -> {
                val back = PagedColumnBack(scroll, history, tops, breaks, landed)
                val job = jobs[0]
                if (job == null || !job.isActive) {
                    jobs[0] = scope.launch(block = PagedColumnTransition(back))
                }
            }
            else -> {
                val back = PagedColumnBack(scroll, history, tops, breaks, landed)
                val job = jobs[0]
                if (job == null || !job.isActive) {
                    jobs[0] = scope.launch(block = PagedColumnTransition(back))
                }
            }
        }
    }
}
