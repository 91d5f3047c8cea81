/*
 * Packs several single-argument actions into one function object, where the case number fixed at
 * construction picks the action on each call. It trims a string, marks a semantics node as a
 * heading, fills a paged list with help entries, or draws a dashed rule or a left arrow. Unknown
 * case numbers also mark a heading, and every case but the trim returns Unit.
 */
package app.garravia

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.SemanticsConfiguration
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.unit.dp

/** Small text, semantics, help-list and drawing actions, picked by [caseId]. */
internal class DocParts(
    private val caseId: Int,
) : (Any?) -> Any? {
    override operator fun invoke(p1: Any?): Any? {
        when (caseId) {
            // Only this case returns a value, and a non-String argument throws ClassCastException.
            0 -> return (p1 as String).trim()
            1 -> p1 as SemanticsConfiguration
            2 -> (p1 as SemanticsConfiguration)[SemanticsProperties.Heading] = Unit
            3 -> (p1 as PagedScope).run {
                // Adds eight entries, each built from two string resources, in this fixed order.
                item(null) { Item(stringResource(R.string.help_swipe), stringResource(R.string.help_move)) }
                item(null) { Item(stringResource(R.string.help_tap), stringResource(R.string.btn_select)) }
                item(null) { Item(stringResource(R.string.help_hold), stringResource(R.string.help_options)) }
                item(null) { Item(stringResource(R.string.help_hold_tv), stringResource(R.string.control_center)) }
                item(null) { Item(stringResource(R.string.help_side_buttons), stringResource(R.string.help_volume)) }
                item(null) { Item(stringResource(R.string.help_arrows_touchpad), stringResource(R.string.help_tap_edge)) }
                item(null) { Item(stringResource(R.string.tp_both), stringResource(R.string.tp_both_detail)) }
                item(null) { Item(stringResource(R.string.help_cc_off), stringResource(R.string.help_foreign_parts)) }
            }
            4 -> p1 as SemanticsConfiguration
            // Draws a 1px grey line at y=0.5 across the full width, dashed 2px on, 3px off.
            5 -> with(p1 as DrawScope) {
                // dashed horizontal rule
                drawLine(
                    Color(0xFF444444), Offset(0f, 0.5f), Offset(size.width, 0.5f), 1f,
                    pathEffect = PathEffect.dashPathEffect(floatArrayOf(2f, 3f), 0f),
                )
            }
            6 -> with(p1 as DrawScope) {
                // left-pointing arrow
                val stroke = 2.25.dp.toPx()
                val midY = size.height / 2
                val half = stroke / 2
                // The shaft spans from half a stroke in on the left to the right edge at
                // mid-height.
                drawLine(Color.Black, Offset(half, midY), Offset(size.width, midY), stroke, StrokeCap.Square)
                // The heads end at x=midY, giving 45-degree strokes; for example, a 24px-high
                // canvas with a 6px stroke draws from (3,12) to (12,3) and (12,21).
                drawLine(Color.Black, Offset(half, midY), Offset(midY, half), stroke, StrokeCap.Square)
                drawLine(Color.Black, Offset(half, midY), Offset(midY, size.height - half), stroke, StrokeCap.Square)
            }
            else -> (p1 as SemanticsConfiguration)[SemanticsProperties.Heading] = Unit
        }
        return Unit
    }
}
