/*
 * Checks that PagedColumn, on a PageDown action, turns to the top of the first row that the page's
 * bottom edge cuts, or to a sliver above that edge when no row is cut. It also checks that PageUp
 * retraces the same stops and that both directions stop at the ends. Row tops are read from the
 * semantics tree once, before any turn, and each turn is measured by how far row 0 has since moved
 * up.
 */
package app.garravia

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.unit.dp
import kotlin.math.roundToInt
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** PagedColumn's page turns, through its accessibility page actions. */
@RunWith(RobolectricTestRunner::class)
class PagingTest {
    @get:Rule val rule = createComposeRule()

    @Test fun pagesStartAtTheFirstCutRowOrASliverAboveTheEdgeAndTurnBackExactly() {
        // In a 400 dp page: row 2 (300-450) is cut by the first page's edge; the second page (300-700)
        // ends exactly between rows 4 and 5, so no row is cut there.
        val heights = listOf(150, 150, 150, 100, 150, 200, 100)
        rule.setContent {
            Box(Modifier.size(300.dp, 400.dp)) {
                PagedColumn(showBar = false, compact = false, hidePadding = false) {
                    heights.forEachIndexed { i, h -> item("r$i") { Box(Modifier.fillMaxWidth().height(h.dp).testTag("r$i")) } }
                }
            }
        }
        // Positions come from the semantics tree in pixels, rounded to whole pixels so they
        // compare exactly with the sliver, which is also converted to pixels.
        fun top(i: Int) = rule.onNodeWithTag("r$i").fetchSemanticsNode().positionInRoot.y.roundToInt()
        val tops = heights.indices.map(::top)
        val sliver = with(rule.density) { Space.PageSliver.roundToPx() }
        // Finds the scrolling column as the single node that offers a PageDown action; onNode
        // fails if none or several match.
        val column = rule.onNode(SemanticsMatcher.keyIsDefined(SemanticsActions.PageDown))
        fun turn(forward: Boolean): Int {
            column.performSemanticsAction(if (forward) SemanticsActions.PageDown else SemanticsActions.PageUp)
            // Waits for the page turn to settle before positions are read, so a scroll that is
            // still under way is not measured.
            rule.waitForIdle()
            return tops[0] - top(0)
        }
        // Tops are 0, 150, 300, 450, 550, 700 and 900 dp; the 400 dp edge falls inside row 2, so
        // the page starts at row 2's top.
        assertEquals(tops[2], turn(true))
        assertEquals(tops[5] - sliver, turn(true))
        assertEquals(tops[5] - sliver, turn(true)) // the end is showing: nothing turns
        assertEquals(tops[2], turn(false))
        // Going back from row 2 reaches the start, and a further PageUp leaves the offset at 0.
        assertEquals(0, turn(false))
        assertEquals(0, turn(false))
    }
}
