package app.garravia

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.runtime.MutableIntState
import kotlin.collections.ArrayDeque
import kotlin.math.max

class PagedColumnBack(
    private val scroll: ScrollState,
    private val history: ArrayDeque<Int>,
    private val tops: HashMap<Any, Pair<Int, Int>>,
    private val breaks: PageBreaks,
    private val landed: MutableIntState,
) : suspend () -> Unit {

    override suspend fun invoke() {
        val viewport = scroll.viewportSize
        // Still where the last page turn landed: step back through the history.
        if (scroll.value == landed.intValue && !history.isEmpty()) {
            val previous = history.removeLast()
            scroll.scrollBy((previous - scroll.value).toFloat())
            landed.intValue = scroll.value
            return
        }
        // Any other position makes the saved history stale, so it starts over.
        history.clear()
        val target = scroll.value - viewport
        // Within one page of the top, this goes straight to 0.
        if (target <= 0) {
            scroll.scrollBy((0 - scroll.value).toFloat())
            return
        }
        // Align to the top of a block that the target cuts, if it is at most half a page tall.
        val candidates = tops.values + breaks.extra.values.flatten()
        // The deepest qualifying block wins. With viewport 1000 and value 3000, target is 2000,
        // and a block at 1800 with height 400 gives 1800.
        val cut = candidates
            .filter { (top, height) -> top < target && target < top + height && height <= viewport / 2 }
            .maxByOrNull { it.first }
        // With no such block, this moves back 90% of a page, so 3000 becomes 2100.
        val to = cut?.first ?: max(0, scroll.value - viewport * 9 / 10)
        scroll.scrollBy((to - scroll.value).toFloat())
        // This is recorded so the next call can tell that nothing else scrolled.
        landed.intValue = scroll.value
    }
}
