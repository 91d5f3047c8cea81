/*
 * Computes where a paging bar sits and how long it is. Item spans from map and breaks.extra, each
 * a start and a length, are cut into page stops no taller than the viewport. The stop containing
 * the scroll value, plus progress toward the next stop, becomes a start fraction, and each page
 * gets an equal share of the bar. The result also says whether back and forward moves make sense.
 * Null means no bar: not forward, an unmeasured viewport, no scroll range, no items, or a single
 * page.
 */
package app.garravia

import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.MutableIntState

class BarPlacement(
    private val scrollState: ScrollState,
    private val forward: Boolean,
    private val map: HashMap<*, Pair<Int, Int>>,
    private val breaks: PageBreaks,
    private val minGap: Int,
    private val pageState: MutableIntState,
    private val pendingState: MutableIntState,
) : () -> BarPlace? {
    override fun invoke(): BarPlace? {
        // Read only so that the result is recomputed when it changes.
        pageState.intValue
        val start = scrollState
        val offset = start.viewportSize
        // Here offset is the viewport height, not a scroll position.
        return if (!forward) null else {
            run {
                val range =
                    map.values.toList() + breaks.extra.values.flatten()
                if (offset <= 0 || start.maxValue <= 0 || map.isEmpty()) null
                else {
                    run {
                        val usable = range
                        // Page stops: each page ends before the first item that would overflow it;
                        // an item taller than a page is cut into slices.
                        val stops = if (offset <= 0 || usable.isEmpty()) intArrayOf(0) else {
                            run {
                                val sorted = usable.sortedWith(
                                    compareBy { it.first }
                                )
                                // max is the furthest item end, seeded from the first sorted item
                                // and raised by any later item that ends lower.
                                var max = sorted.first().let { it.first + it.second }
                                for (e in sorted) {
                                    val end = e.first + e.second
                                    if (max < end) max = end
                                }

                                val g = ArrayList<Int>()
                                g += 0

                                var pos = 0
                                var i = 0

                                // The 5,000-stop cap ends the loop even if stops keep advancing in
                                // tiny steps.
                                while (g.size < 5_000) {
                                    val target = pos + offset
                                    // Items that start at or above the current stop already belong
                                    // to an earlier page and are skipped.
                                    while (i < sorted.size && sorted[i].first <= pos) i += 1

                                    var j = i
                                    // j stops at the first remaining item, in start order, whose
                                    // end passes the page bottom by more than one pixel; that item
                                    // starts the next page.
                                    while (j < sorted.size && sorted[j].first + sorted[j].second <= target + 1) j += 1

                                    var pick: Int
                                    if (j >= sorted.size) {
                                        // If no item overflows and none straddles this stop past
                                        // the page bottom, the rest fits and the list ends.
                                        // Otherwise a tall item is sliced: with offset 1000, pos 0
                                        // and max 2500, pick is min(900, 1500) = 900.
                                        if (sorted.none { it.first <= pos && (it.first + it.second) > target + 1 }) break
                                        pick =
                                            minOf(
                                                pos + offset * 9 / 10,
                                                max - offset,
                                            )
                                    } else {
                                        // The page ends where the overflowing item begins, pulled
                                        // up by minGap when that still moves forward: pos 0, item
                                        // at 950, minGap 16 gives 934.
                                        pick = sorted[j].first
                                        if (pick - minGap > pos) pick -= minGap
                                    }
                                    // A stop that does not move forward would repeat forever, so
                                    // it ends the list.
                                    if (pick <= pos) break
                                    g += pick
                                    pos = pick
                                }
                                g.toIntArray()
                            }
                        }
                        // One stop is a single page, which needs no bar.
                        if (stops.size <= 1) null else {
                            run {
                                val current = start.value
                                val (a, b) = run {
                                    val st = stops
                                    if (st.size > 1) {
                                        run {

                                            val segment = st.size

                                            // i is the last stop at or above the scroll value,
                                            // allowing one pixel.
                                            val i = if (segment <= 1) 0 else (st.indexOfLast {
                                                it <= current + 1
                                            }.takeIf { it >= 0 } ?: 0)

                                            // With stops 0, 900 and 1800 and value 1350, i is 1
                                            // and fraction is 450 / 900 = 0.5; on the last stop
                                            // fraction is 0.
                                            val fraction =
                                                if (i >= segment - 1) 0f else ((current - st[i]).toFloat() / (st[i + 1] - st[i])).coerceIn(0f, 1f)

                                            // Continuing that example, step is 1/3 and the start
                                            // is 1.5 × 1/3 = 0.5, clamped to at most 1 − step so
                                            // the bar never runs past its track.
                                            val step = 1f / segment

                                            ((i + fraction) * step).coerceIn(
                                                0f,
                                                1f - step
                                            ) to step
                                        }
                                    } else (0f to 1f)
                                }
                                // more is true when some item ends below the viewport, or when
                                // pendingState is 0 and the scroll has not reached maxValue.
                                BarPlace(
                                    a, b,
                                    canBack = start.value > 0,
                                    more = !(!range.any { (at, len) ->
                                        at + len > start.value + offset + 1
                                    } && (pendingState.intValue != 0 || start.value >= start.maxValue)

                                        ))
                            }
                        }
                    }
                }
            }
        }
    }
}
