/*
 * Renders remote-control icons as vector line art on a Compose Canvas. GlyphIcon makes a square
 * canvas and passes a GlyphDrawer as its draw callback, and GlyphDrawer draws a different shape
 * for each Glyph value. Every coordinate is a fraction of the canvas width, so the icon scales
 * with the canvas, and the height is never read. Outlines share one stroke, 8.5% of the width with
 * round caps and joins. Only the fills, dots and the white slider knobs are painted without that
 * stroke.
 */
package app.garravia

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.Dp

/** Draws a Glyph as round-capped line art scaled to the canvas width. */
internal class GlyphDrawer(private val glyph: Glyph, private val color: Color) : (DrawScope) -> Unit {
    /**
     * Called by Canvas on each draw. Because both axes use the width, a canvas taller or shorter
     * than it is wide leaves the icon spilling over or short of the bottom edge.
     */
    override fun invoke(scope: DrawScope): Unit = with(scope) {
      val s = size.width
      // For a 48 px canvas, sw = 4.08 px, and every outline below uses that width.
      val sw = s * 0.085f
      val st = Stroke(width = sw, cap = StrokeCap.Round, join = StrokeJoin.Round)
      when (glyph) {
        // A left-pointing chevron, left open: from upper right to the left midpoint and back down
        // to lower right.
        Glyph.Back -> {
          val p = Path().apply {
            moveTo(s * 0.62f, s * 0.18f)
            lineTo(s * 0.30f, s * 0.50f)
            lineTo(s * 0.62f, s * 0.82f)
          }
          drawPath(p, color, style = st)
        }
        Glyph.Tv -> {
          // The side margin also serves as the corner radius. The screen spans x 0.08 to 0.92 and
          // y 0.16 to 0.72, with the stand line at y 0.86 below it.
          val left = s * 0.08f
          drawRoundRect(
            color, topLeft = Offset(left, s * 0.16f),
            size = Size(s * 0.84f, s * 0.56f), cornerRadius = CornerRadius(left, left),
            style = st,
          )
          drawLine(color, Offset(s * 0.32f, s * 0.86f), Offset(s * 0.68f, s * 0.86f), strokeWidth = sw, cap = StrokeCap.Round)
        }
        Glyph.PlayPause -> {
          val p = Path().apply {
            moveTo(s * 0.06f, s * 0.22f)
            lineTo(s * 0.48f, s * 0.50f)
            lineTo(s * 0.06f, s * 0.78f)
            close()
          }
          // Drawn with no style, so the triangle is filled rather than outlined.
          drawPath(p, color)
          // Both bars run from y 0.24 to 0.76 and are 0.11 wide, so they cover x 0.60 to 0.71 and
          // x 0.82 to 0.93.
          val barTop = s * 0.24f; val bw = s * 0.11f; val bh = s * 0.52f
          drawRect(color, Offset(s * 0.60f, barTop), Size(bw, bh))
          drawRect(color, Offset(s * 0.82f, barTop), Size(bw, bh))
        }
        Glyph.SkipBack, Glyph.SkipForward -> {
          val back = glyph == Glyph.SkipBack
          val r = s * 0.40f
          val c = Offset(s / 2f, s * 0.54f)
          // Angles start at 3 o'clock, and positive sweeps turn clockwise. Starting at the top
          // (-90°), back sweeps clockwise to 210°, while forward sweeps the other way. Either way
          // a 60° gap is left beside the top.
          val sweep = if (back) 300f else -300f
          drawArc(color, -90f, sweep, false, topLeft = Offset(c.x - r, c.y - r), size = Size(r * 2, r * 2), alpha = 1f, style = st)
          // d mirrors the arrow, so its tip points left for back and right for forward.
          val d = if (back) -1f else 1f
          // Arrow head sits at the top of the arc
          val tx = c.x; val ty = c.y - r
          val arrow = Path().apply {
            // The arrow is an open chevron. Its tip is 0.12 of the width beside the top of the
            // arc, and its arms reach 0.13 above and below it.
            moveTo(tx - d * s * 0.02f, ty - s * 0.13f)
            lineTo(tx + d * s * 0.12f, ty)
            lineTo(tx - d * s * 0.02f, ty + s * 0.13f)
          }
          drawPath(arrow, color, style = st)
        }
        Glyph.Power -> {
          val r = s * 0.36f
          val c = Offset(s / 2f, s * 0.54f)
          // The arc runs from -60° clockwise to 240°, which is -120°. That leaves a 60° gap
          // centred on the top, and the vertical bar from y 0.08 to 0.50 passes through it.
          drawArc(
            color, startAngle = -60f, sweepAngle = 300f, useCenter = false,
            topLeft = Offset(c.x - r, c.y - r), size = Size(r * 2, r * 2), style = st,
          )
          drawLine(color, Offset(s / 2f, s * 0.08f), Offset(s / 2f, s * 0.50f), strokeWidth = sw, cap = StrokeCap.Round)
        }
        Glyph.Speaker, Glyph.SpeakerMuted -> {
          // The speaker outline is a 0.18-wide box at x 0.08 to 0.26 that flares into a cone
          // reaching x 0.50, from y 0.16 to 0.84.
          val sp = Path().apply {
            moveTo(s * 0.08f, s * 0.38f); lineTo(s * 0.26f, s * 0.38f); lineTo(s * 0.50f, s * 0.16f)
            lineTo(s * 0.50f, s * 0.84f); lineTo(s * 0.26f, s * 0.62f); lineTo(s * 0.08f, s * 0.62f)
            close()
          }
          drawPath(sp, color, style = st)
          if (glyph == Glyph.SpeakerMuted) {
            // The mute mark is an X of two diagonals inside the square from 0.64 to 0.92.
            drawLine(color, Offset(s * 0.64f, s * 0.36f), Offset(s * 0.92f, s * 0.64f), strokeWidth = sw, cap = StrokeCap.Round)
            drawLine(color, Offset(s * 0.92f, s * 0.36f), Offset(s * 0.64f, s * 0.64f), strokeWidth = sw, cap = StrokeCap.Round)
          } else {
            // Two concentric sound waves share the centre (0.52, 0.50) and span -45° to 45°. On a
            // 100 px canvas their radii are 16 and 30, so the outer wave reaches x 82.
            for (arc in listOf(0.16f, 0.30f)) {
              val ar = s * arc
              drawArc(
                color, startAngle = -45f, sweepAngle = 90f, useCenter = false,
                topLeft = Offset(s * 0.52f - ar, s * 0.50f - ar), size = Size(ar * 2, ar * 2), style = st,
              )
            }
          }
        }
        Glyph.Captions, Glyph.NoCaptions -> {
          // A rounded box from x 0.06 to 0.94 and y 0.18 to 0.72. Its corners are quadratic curves
          // of radius 0.10, and a tail between x 0.26 and 0.40 dips to (0.24, 0.86).
          val bubble = Path().apply {
            moveTo(s * 0.16f, s * 0.18f)
            lineTo(s * 0.84f, s * 0.18f)
            quadraticBezierTo(s * 0.94f, s * 0.18f, s * 0.94f, s * 0.28f)
            lineTo(s * 0.94f, s * 0.62f)
            quadraticBezierTo(s * 0.94f, s * 0.72f, s * 0.84f, s * 0.72f)
            lineTo(s * 0.40f, s * 0.72f)
            lineTo(s * 0.24f, s * 0.86f)
            lineTo(s * 0.26f, s * 0.72f)
            lineTo(s * 0.16f, s * 0.72f)
            quadraticBezierTo(s * 0.06f, s * 0.72f, s * 0.06f, s * 0.62f)
            lineTo(s * 0.06f, s * 0.28f)
            quadraticBezierTo(s * 0.06f, s * 0.18f, s * 0.16f, s * 0.18f)
            close()
          }
          drawPath(bubble, color, style = st)
          // Text lines use 80% of the outline width so they read lighter than the frame.
          val textLineWidth = sw * 0.8f
          // Four dashes sit on two rows, at y 0.38 and y 0.54, with small gaps between them.
          drawLine(color, Offset(s * 0.22f, s * 0.38f), Offset(s * 0.44f, s * 0.38f), strokeWidth = textLineWidth, cap = StrokeCap.Round)
          drawLine(color, Offset(s * 0.54f, s * 0.38f), Offset(s * 0.78f, s * 0.38f), strokeWidth = textLineWidth, cap = StrokeCap.Round)
          drawLine(color, Offset(s * 0.22f, s * 0.54f), Offset(s * 0.62f, s * 0.54f), strokeWidth = textLineWidth, cap = StrokeCap.Round)
          drawLine(color, Offset(s * 0.70f, s * 0.54f), Offset(s * 0.78f, s * 0.54f), strokeWidth = textLineWidth, cap = StrokeCap.Round)
          // NoCaptions is the same bubble struck through by one diagonal.
          if (glyph == Glyph.NoCaptions) drawLine(color, Offset(s * 0.10f, s * 0.10f), Offset(s * 0.90f, s * 0.90f), strokeWidth = sw, cap = StrokeCap.Round)
        }
        Glyph.Keyboard -> {
          drawRoundRect(
            color, topLeft = Offset(s * 0.04f, s * 0.20f),
            size = Size(s * 0.92f, s * 0.60f), cornerRadius = CornerRadius(s * 0.08f),
            style = st,
          )
          // Two rows of five keys: x = 0.20 + col·0.15 gives 0.20, 0.35, 0.50, 0.65 and 0.80, and
          // y is 0.36 or 0.50. The line at y 0.66 is the space bar.
          for (row in 0 until 2) for (col in 0 until 5) {
            drawCircle(color, radius = s * 0.045f, center = Offset(s * (0.20f + col * 0.15f), s * (0.36f + row * 0.14f)))
          }
          drawLine(color, Offset(s * 0.30f, s * 0.66f), Offset(s * 0.70f, s * 0.66f), strokeWidth = sw, cap = StrokeCap.Round)
        }
        Glyph.Sliders -> {
          // Each pair is (track y, knob x) for one of three horizontal sliders.
          val rows = listOf(0.24f to 0.64f, 0.50f to 0.36f, 0.76f to 0.60f)
          for ((y, kx) in rows) {
            drawLine(color, Offset(s * 0.12f, s * y), Offset(s * 0.88f, s * y), strokeWidth = st.width, cap = StrokeCap.Round)
            val knob = s * 0.10f
            // The white disc is painted first so it hides the track beneath the knob. The outline
            // then goes on top; in the reverse order the disc would cover it.
            drawCircle(Color.White, knob, Offset(s * kx, s * y))
            drawCircle(color, knob, Offset(s * kx, s * y), style = Stroke(st.width))
          }
        }
      }
    }
  }

/** [glyph] drawn by [GlyphDrawer] in [tint] on a square canvas [size] wide. */
@Composable
fun GlyphIcon(glyph: Glyph, size: Dp, tint: Color) = Canvas(Modifier.size(size), onDraw = GlyphDrawer(glyph, tint))
