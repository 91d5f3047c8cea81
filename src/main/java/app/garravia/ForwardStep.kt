package app.garravia

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.snapshotFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withTimeoutOrNull

// One automatic forward page: scroll to the nearest break below the viewport and
// remember the starting position in history.
suspend fun forwardStep(scroll: ScrollState, sliverPx: Int, history: ArrayDeque<Int>,
    tops: HashMap<Any, kotlin.Pair<Int, Int>>, breaks: PageBreaks,
    landed: MutableIntState, extra: MutableIntState) {
    // Bottom of the viewport before this step, in scroll pixels.
    val bottom = scroll.value + scroll.viewportSize
    // A scroll since the last automatic landing invalidates the history.
    if (scroll.value != landed.intValue) history.clear()
    // The start position is captured after any history reset, so it is pushed only if this step
    // actually moves.
    val from = scroll.value
    // Each pair is (top, height), so first + second is the span's bottom edge.
    val visible = tops.values + breaks.extra.values.flatten()
    // Spans that start below the current top and reach past the viewport's bottom.
    val candidates = visible.filter { it.first + it.second > bottom + 1 && it.first > scroll.value }
    // The earliest such span.
    // Fallback: if none qualifies but some span still reaches past the bottom, page forward
    // by nine tenths of a viewport.
    val candidate = candidates.minByOrNull { it.first }
        ?: visible.filter { it.first + it.second > bottom + 1 }.minByOrNull { it.first }
            ?.let { span -> minOf(scroll.maxValue, scroll.value + scroll.viewportSize * 9 / 10) to 0 }
        ?: return
    // For a span with a height, stop one sliver above its top if that is still forward.
    val target = if (candidate.second > 0 && candidate.first - sliverPx > scroll.value)
        // Example: top 1200, sliver 40, scroll 500 gives target 1160; the nine-tenths fallback has
        // height 0, so it stays exact.
        candidate.first - sliverPx else candidate.first

    if (target > scroll.maxValue) {
        // The target lies past the scrollable extent: grow the extra space by the shortfall.
        extra.intValue += target - scroll.maxValue
        // Wait up to a second for the extent to reach the target; otherwise scroll as far as possible.
        withTimeoutOrNull(1000) {
            snapshotFlow { scroll.maxValue }.first { it >= target } }
    }
    scroll.scrollBy((target - scroll.value).toFloat())
    // A step that did not move adds nothing, so going back never revisits the same position.
    if (scroll.value != from) history.addLast(from)   // remember where we started
    // Recorded after scrolling so the next step can tell a manual scroll from this landing.
    landed.intValue = scroll.value
}
