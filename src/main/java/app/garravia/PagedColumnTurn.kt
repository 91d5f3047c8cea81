package app.garravia

import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.MutableIntState
import kotlinx.coroutines.CoroutineScope

/** One forward page turn: [forwardStep] with the captured state. */
@Suppress("UNCHECKED_CAST")
class PagedColumnForward(
    private val scroll: ScrollState,
    private val sliverPx: Int,
    private val history: ArrayDeque<*>,
    private val tops: HashMap<*, *>,
    private val breaks: PageBreaks,
    private val landed: MutableIntState,
    private val extra: MutableIntState,
) : suspend () -> Unit {
    override suspend fun invoke() = forwardStep(
        scroll, sliverPx, history as ArrayDeque<Int>, tops as HashMap<Any, Pair<Int, Int>>, breaks, landed, extra,
    )
}

/** Runs a page turn as a coroutine body, giving up on it after the turn timeout. */
class PagedColumnTurn(private val turn: suspend () -> Unit) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = turnWithTimeout(turn)
}

typealias PagedColumnTransition = PagedColumnTurn
