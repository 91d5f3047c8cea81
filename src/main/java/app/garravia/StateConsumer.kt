/*
 * Feeds an input into one MutableState, with caseId choosing both the step and how input and state
 * are read. Id 0 pushes the page for a Document, and 1 stores digits. Id 2 fills a paged list with
 * log lines, 3 to 5 copy a number into a layer's alpha, and other ids draw the content and then a
 * bottom border.
 */
package app.garravia

import androidx.compose.foundation.BorderStroke
import androidx.compose.runtime.MutableState
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.calralin.mmd.components.text.TextMMD

/**
 * caseId decides both the input type and what state must hold. A mismatch throws
 * ClassCastException.
 */
class StateConsumer(@JvmField val caseId: Int,
    @JvmField val state: MutableState<Any?>) : (Any) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(input: Any) {
        when (this.caseId) {
            0 -> {
                val document = input as Document
                // Each of the three Document values maps to the Page of the same name.
                val page = when (document) {
                    Document.Privacy -> Page.Privacy
                    Document.Terms -> Page.Terms
                    Document.Licences -> Page.Licences
                }
                val pages = this.state
                RemoteScreenGo(pages as MutableState<List<Page>>, page)
            }
            1 -> {
                // Keeps at most the first four digits of the entered text.
                val text = input as String
                val target = this.state
                // For example, "12a3456" filters to "123456" and is cut to "1234".
                target.value = text.filter { it.isDigit() }.take(4)
            }
            2 -> {
                val scope = input as PagedScope
                // An empty list adds only the "empty" note, with a null key. The loop that
                // follows then adds nothing.
                if ((this.state.value as List<String>).isEmpty()) {
                    scope.item(null) { Note(stringResource(R.string.empty)) }
                }
                val lines = this.state
                val iterator = (lines.value as List<String>).iterator()
                var index = 0
                while (iterator.hasNext()) {
                    val line = iterator.next()
                    // The key joins the index and the line, so equal lines still get distinct
                    // keys, such as "0:ok" and "1:ok".
                    scope.item("$index:$line") { TextMMD(line, Modifier.padding(horizontal = 16.dp, vertical = 2.dp), fontSize = 12.sp, fontFamily = FontFamily.Monospace) }
                    index++
                }
            }
            3 -> {
                val scope = input as GraphicsLayerScope
                // Any Number is converted to Float as it stands, with no clamping to the 0 to 1
                // range.
                scope.alpha = (this.state.value as Number).toFloat()
            }
            4 -> {
                val scope = input as GraphicsLayerScope
                scope.alpha = (this.state.value as Number).toFloat()
            }
            5 -> {
                val scope = input as GraphicsLayerScope
                scope.alpha = (this.state.value as Number).toFloat()
            }
            else -> {
                // Draws the border stroke as a line along the bottom edge.
                val scope = input as ContentDrawScope
                // The content is drawn first, so the line paints over it.
                scope.drawContent()
                val stroke = this.state.value as BorderStroke
                val strokeWidth = with(scope) {
                    stroke.width.toPx()
                }
                // Moving the stroke's centre half a width above the bottom keeps it inside the
                // bounds. A 4 px stroke on a 100 px tall node is centred at y 98 and covers 96 to
                // 100.
                val y = scope.size.height - strokeWidth / 2
                scope.drawLine((this.state.value as BorderStroke).brush, Offset(0.0f, y), Offset(scope.size.width, y), strokeWidth)
            }
        }
    }
}
