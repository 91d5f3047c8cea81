/*
 * Draws one of two marks into the DrawScope passed as the argument. For case 0, source is a
 * function returning Boolean?: null draws nothing, true fills a triangle and false hatches it. For
 * other cases, source is a MutableState holding the color of a radio ring. In both cases flag
 * picks the shape: the arrow's direction, or whether the inner dot is drawn.
 */
package app.garravia

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Fill
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.withTransform
import androidx.compose.ui.unit.dp

import com.calralin.mmd.components.radio_button.IconSize
import com.calralin.mmd.components.radio_button.RadioButtonDotSize
import com.calralin.mmd.components.radio_button.RadioStrokeWidth

class MarkDrawer(
    private val caseId: Int,
    private val source: Any,
    private val flag: Boolean,
) : (Any?) -> Any? {
    /**
     * caseId 0 draws an arrow triangle; any other value draws a radio button ring.
     */
    override fun invoke(p1: Any?): Any? = when (caseId) {
        0 -> run {
            val d = p1 as DrawScope
            run {
                ((source as () -> Any?)() as Boolean?)?.let { solid ->
                    val path = Path()
                    // With flag true the apex is at the top center and the base spans the bottom
                    // edge, pointing up; otherwise the base is the top edge and the apex is at the
                    // bottom center.
                    if (flag) {
                        path.moveTo(d.size.width / 2, 0f)
                        path.lineTo(d.size.width, d.size.height)
                        path.lineTo(0f, d.size.height)
                    } else {
                        path.moveTo(0f, 0f)
                        path.lineTo(d.size.width, 0f)
                        path.lineTo(d.size.width / 2, d.size.height)
                    }
                    path.close()
                    // A disabled arrow is drawn as vertical hatching clipped to the triangle.
                    if (solid) d.drawPath(path, Color.Black) else d.withTransform(
                        { clipPath(path) }) {
                        var x = 0f
                        while (x < d.size.width) {
                            drawLine(
                                Color.Black.copy(alpha = 0.45f),
                                Offset(x, 0f),
                                Offset(x, d.size.height),
                                1f,
                            )
                            x += 5f / 2
                        }
                    }
                }
            }
            Unit
        }

        else -> run {
            val d = p1 as DrawScope

            // The stroke width is converted from dp to pixels with the draw scope's density, so
            // the ring scales with the screen.
            val strokeWidth: Float = with(d) { RadioStrokeWidth.dp.toPx() }
            val state = source as MutableState<Color>

            // Subtracting half the stroke keeps the outer edge of the stroke inside a circle of
            // diameter IconSize.
            d.drawCircle(
                state.value,
                radius = with(d) { (IconSize / 2).dp.toPx() } - strokeWidth / 2,
                style = Stroke(strokeWidth)
            )

            // The dot uses the same color state as the ring, and its radius is also reduced by
            // half the stroke width.
            if (flag) d.drawCircle(
                state.value,
                radius = with(d) { (RadioButtonDotSize / 2).dp.toPx() } - strokeWidth / 2,
                style = Fill
            )
            Unit
        }
    }
}
