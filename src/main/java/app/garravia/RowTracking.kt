package app.garravia

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.positionInParent
import kotlin.math.roundToInt

/** A row's effect: drops its (top, height) from [tops] when it leaves. */
class RowRemoval(
    private val caseId: Int,
    private val tops: HashMap<Any, Pair<Int, Int>>,
    private val row: PagedScope.Row,
) : (DisposableEffectScope) -> DisposableEffectResult {
    override fun invoke(scope: DisposableEffectScope) = scope.onDispose { tops.remove(row.key) }
}

/** A row's placement: stores its (top, height) in [tops], and bumps [placed] on a real change. */
class RowPlacement(
    private val tops: HashMap<Any, Pair<Int, Int>>,
    private val row: PagedScope.Row,
    private val placed: MutableIntState,
    private val caseId: Int,
) : (LayoutCoordinates) -> Unit {
    override fun invoke(coordinates: LayoutCoordinates) {
        val span = coordinates.positionInParent().y.roundToInt() to coordinates.size.height
        if (tops.put(row.key, span) != span) placed.intValue++
    }
}
