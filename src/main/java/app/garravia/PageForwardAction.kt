/*
 * Starts a forward page turn as a coroutine. The captured scroll state, offset, queue, layout map,
 * page breaks and both int states are wrapped into a PagedColumnForward, which PagedColumnTurn
 * runs as the body of a coroutine launched in scope. Slot 0 of jobs holds the turn in progress, so
 * a new turn starts only when that slot is empty or its job is no longer active; calls made while
 * a turn runs do nothing. The action returns Unit either way.
 */
package app.garravia

import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.MutableIntState

import kotlin.collections.ArrayDeque
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * All three caseId branches do the same thing: build a PagedColumnForward from the captured state
 * and launch it as a PagedColumnTurn.
 */
class PageForwardAction(
    private val scrollState: ScrollState,
    private val offset: Int,
    private val deque: ArrayDeque<*>,
    private val map: HashMap<*, *>,
    private val breaks: PageBreaks,
    private val pageState: MutableIntState,
    private val pendingState: MutableIntState,
    private val jobs: Array<Job?>,
    private val scope: CoroutineScope,
    private val caseId: Int,
) : () -> Any? {
    override fun invoke(): Any? = when (caseId) {
        0 -> run {
            val k = scope
            val g = jobs
            val start = scrollState
            val period = offset
            val queue = deque
            val layout = map
            val overflow = breaks
            val live = pageState
            val frame = pendingState
            // cost is the same object as scope, used as the coroutine scope for launch.
            val cost = k

            run {
                // A new PagedColumnForward is built on every call, even when the launch is then
                // skipped.
                val work = PagedColumnForward(
                    start, period, queue, layout, overflow, live, frame,
                )
                run {
                    val pool = g
                    val job = pool[0]
                    // job?.isActive == true is false for both an empty slot and a finished or
                    // cancelled job, so either case replaces slot 0 with the new job.
                    if (!(job?.isActive == true)) pool[0] =
                        cost.launch(block = PagedColumnTurn(work))
                }
            }
            Unit
        }

        // This branch is identical to caseId 0.
        1 -> run {
            val layout = map
            val k = scope
            val g = jobs
            val start = scrollState
            val period = offset
            val queue = deque
            val overflow = breaks
            val live = pageState
            val frame = pendingState
            val cost = k
            run {
                val work = PagedColumnForward(
                    start, period, queue, layout, overflow, live, frame,
                )
                run {
                    val pool = g
                    val job = pool[0]
                    if (!(job?.isActive == true)) pool[0] =
                        cost.launch(block = PagedColumnTurn(work))
                }
            }
            Unit
        }

        else -> run {
            // Every caseId other than 0 and 1, including negative values, takes this branch.
            val k = scope
            val g = jobs
            val start = scrollState
            val period = offset
            val queue = deque
            val layout = map
            val overflow = breaks
            val live = pageState
            val frame = pendingState
            val cost = k

            run {
                val work = PagedColumnForward(
                    start, period, queue, layout, overflow, live, frame,
                )
                run {
                    val pool = g
                    val job = pool[0]
                    if (!(job?.isActive == true)) pool[0] =
                        cost.launch(block = PagedColumnTurn(work))
                }
            }
            Unit
        }
    }
}
