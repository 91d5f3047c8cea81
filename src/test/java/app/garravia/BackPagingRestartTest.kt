/*
 * Drives MainActivity through AppHarness to check three behaviours. The system back action pops
 * pages one at a time, cancels a pairing in progress and disconnects from the remote screen. Long
 * pages scroll by a whole page for each arrow tap or swipe. Recreating the activity keeps the
 * stored identity and reconnects to the last TV without a new code. Steps within a test depend on
 * their order, but JUnit builds a new instance for each test, so every test gets its own rule and
 * StandInTv.
 */
package app.garravia

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeLeft
import androidx.compose.ui.test.swipeRight
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** Jobs 19-21: back, paging of long pages, and what a restart keeps. */
class BackPagingRestartTest : AppHarness() {
    /**
     * Sends back through the activity's dispatcher on the UI thread, as a hardware back does, then
     * settles so the next check sees the recomposed page.
     */
    private fun systemBack() {
        rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
        settle(100)
    }

    @Test
    fun backPopsPagesDisconnectsOnMainAndCancelsPairing() {
        settle(200)
        announce()
        tap(tv.name)
        waitForText(string(R.string.pin_note))
        systemBack()
        // Waits for both the cleared pairing and the list title, so a list drawn while pairing is
        // still open does not pass.
        waitFor("the list again") { remote.pairing.value == null && shows(string(R.string.list_intro_title)) }
        pairAndConnect()
        openFromMore(R.string.settings)
        systemBack()
        // Hints is a Settings row, so its absence shows Settings was popped and not left under
        // More.
        waitFor("the More page") { shows(string(R.string.control_center)) && !shows(string(R.string.hints)) }
        openFromMore(R.string.settings)
        // The on-screen Back button must act exactly like the system back.
        tap(string(R.string.back))
        waitFor("the More page") { shows(string(R.string.control_center)) && !shows(string(R.string.hints)) }
        systemBack()
        waitForText(string(R.string.btn_play_pause))
        // Back from the remote screen itself disconnects: no current TV and an idle link, yet the
        // pairing stays in the book.
        systemBack()
        waitFor("the list after disconnecting") { remote.current.value == null && shows(string(R.string.choose_tv)) }
        assertEquals(Link.Idle, controller.link.value)
        assertEquals(1, remote.book.all().size)
    }

    @Test
    fun longPagesTurnWholePagesByArrowsAndSwipes() {
        pairAndConnect()
        // 120 log lines make the debug log taller than one screen, so the arrows have something to
        // turn.
        repeat(120) { DebugLog.add("paging line %03d".format(it)) }
        openFromMore(R.string.settings, R.string.advanced, R.string.debug_log)
        val column = rule.onNode(SemanticsMatcher.keyIsDefined(SemanticsProperties.VerticalScrollAxisRange))
        // Reads the current scroll offset from the column's vertical scroll range semantics.
        fun scrolled() = column.fetchSemanticsNode().config[SemanticsProperties.VerticalScrollAxisRange].value()
        val page = column.fetchSemanticsNode().size.height
        tap(string(R.string.page_next))
        waitFor("a page turned by the arrow") { scrolled() > 0f }
        val turned = scrolled()
        // A turn must move between 80% and 100% of the visible height; for a 1000 px column that
        // is 800 to 1000 px, so no line is skipped.
        assertTrue("turned $turned of $page", turned >= page * 0.8f && turned <= page)
        tap(string(R.string.page_previous))
        waitFor("back at the top") { scrolled() == 0f }
        column.performTouchInput { swipeLeft() }
        waitFor("a page turned by a swipe") { scrolled() > 0f }
        // A left swipe must turn as far as the arrow did, within one pixel.
        assertEquals(turned, scrolled(), 1f)
        column.performTouchInput { swipeRight() }
        waitFor("back at the top after a swipe") { scrolled() == 0f }
    }

    @Test
    fun restartKeepsIdentityAndPairingAndReconnectsTheLastTv() {
        pairAndConnect()
        val first = remote
        // Both prefs entries must exist before the restart so their survival can be compared
        // afterwards.
        val id = first.prefs.getString("pairingId", null)
        val seed = first.prefs.getString("seed", null)
        assertNotNull(id)
        assertNotNull(seed)
        // With the code cleared, the assertNull after reconnecting shows that the TV was not asked
        // for a new code.
        tv.code = null
        rule.activityRule.scenario.recreate()
        settle(200)
        // recreate builds a new activity and so a new Remote, and the remote screen must not
        // appear before the TV is announced again.
        assertNotSame(first, remote)
        assertFalse(shows(string(R.string.btn_play_pause)))
        announce()
        waitFor("the last TV connecting on its own") { controller.link.value == Link.Connected }
        waitForText(string(R.string.btn_play_pause))
        assertNull(tv.code)
        // Still one pairing on the TV, with the same id and seed in prefs and in the identity, so
        // the restart reused what was stored.
        assertEquals(1, tv.pairings.size)
        assertEquals(id, remote.prefs.getString("pairingId", null))
        assertEquals(seed, remote.prefs.getString("seed", null))
        assertEquals(id, remote.identity.pairingId)
    }
}
