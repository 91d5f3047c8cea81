/*
 * Does nothing unless settled. Otherwise it observes scroll and place in a snapshot flow, skips
 * nulls and hands each value to a collector that updates barSeen and hasBarState.
 */
package app.garravia

import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshotFlow
import kotlinx.coroutines.flow.filterNotNull

suspend fun pagedColumnSettledEffect(
    settled: Boolean,
    scroll: ScrollState,
    place: State<BarPlace>,
    barKey: Int,
    hasBarState: MutableState<Boolean>,
) {
    if (!settled) {
        return
    }
    val flow = snapshotFlow(PairAction(6, scroll, place))
    val collector = PagedColumnBarCollector(barKey, hasBarState)
    flow.filterNotNull().collect(collector)
}
