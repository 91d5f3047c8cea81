package app.garravia

import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.unit.dp

/** Where a [PagedColumn]'s content sits, and extra (top, height) spans its rows add as page breaks. */
class PageBreaks {
    var coordinates: LayoutCoordinates? = null
    val extra = HashMap<Any, List<Pair<Int, Int>>>()
}

/** Spacing of the paged column: the gap after its bar, and the overlap kept between pages. */
object Space {
    val GutterEnd = 8.dp
    val PageSliver = 24.dp
}

/** The page bar's thumb ([pos] and [size] as fractions of the track) and which arrows work. */
data class BarPlace(val pos: Float, val size: Float, val canBack: Boolean, val more: Boolean)
