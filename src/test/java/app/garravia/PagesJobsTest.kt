/*
 * Walks the pages reached from the remote screen's More menu, namely Settings, Device, Advanced,
 * the debug log, Help and About, checking their rows, what their choices store in Remote's flows
 * and prefs, and their effects on the TV. The top-level extensions on AppHarness are also used by
 * other test classes: openFromMore opens the menu and taps rows by string id in order, tapRow
 * scrolls a clickable row into view before clicking it, and showsRow matches one node carrying
 * both a label and a value.
 */
package app.garravia

import android.content.Intent
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows

/** Clicks the first clickable row showing [text], scrolled into view first (most pages outgrow the screen). */
fun AppHarness.tapRow(text: String) {
    // Waits first so the row exists; the click action filter picks the row itself over any
    // non-clickable node with the same text.
    waitForText(text)
    rule.onAllNodes((hasText(text) or hasContentDescription(text)) and hasClickAction()).onFirst().performScrollTo().performClick()
    settle(100)
}

/** Whether a row shows [label] next to [value]. */
fun AppHarness.showsRow(label: String, value: String) =
    rule.onAllNodes(hasText(label) and hasText(value)).fetchSemanticsNodes().isNotEmpty()

/** Opens the More page from the remote screen's header, then the rows [path] in turn. */
fun AppHarness.openFromMore(vararg path: Int) {
    // Each path entry is a string id turned into its text before its row is tapped; with no path
    // only the menu opens.
    tap(string(R.string.menu))
    path.forEach { tapRow(string(it)) }
}

/** Jobs 12-18: More, Settings, Device and Forget, Advanced, Log, Help, About. */
class PagesJobsTest : AppHarness() {
    @Test
    fun moreShowsCaptionsControlCenterPowerAndSettingsRows() {
        // The captions code set before connecting is expected to read as caption_on on the More
        // page.
        tv.captions = 4
        pairAndConnect()
        openFromMore()
        waitFor("the captions read from the TV") { showsRow(string(R.string.captions), string(R.string.caption_on)) }
        assertTrue(showsRow(string(R.string.power), string(R.string.awake)))
        assertTrue(shows(string(R.string.settings)))
        tapRow(string(R.string.power))
        waitForText(string(R.string.sleep))
        tap(string(R.string.back))
        tapRow(string(R.string.control_center))
        // Waits for the second press entry, then checks that this pair is all the row sent and
        // that the remote screen is back.
        waitFor("the Control Center hold") { tv.presses.contains(7 to 2) }
        assertEquals(listOf(7 to 1, 7 to 2), tv.presses.filter { it.first == 7 })
        assertTrue(shows(string(R.string.btn_play_pause)))
    }

    @Test
    fun settingsChoicesPersistInPrefsAndFlows() {
        pairAndConnect()
        openFromMore(R.string.settings)
        // Defaults before any change: hints on, swipe touchpad, vibration off, and the connected
        // TV as the device.
        assertTrue(showsRow(string(R.string.hints), string(R.string.hints_on)))
        assertTrue(showsRow(string(R.string.touchpad), string(R.string.tp_swipe)))
        assertTrue(showsRow(string(R.string.vibration), string(R.string.vibration_off)))
        assertTrue(showsRow(string(R.string.device), tv.name))
        listOf(R.string.advanced, R.string.help, R.string.about).forEach { assertTrue(shows(string(it))) }
        tapRow(string(R.string.hints))
        tapRow(string(R.string.vibration))
        // Each tap flips its setting, and the wait checks both new values.
        waitFor("hints off and vibration on") { showsRow(string(R.string.hints), string(R.string.hints_off)) && showsRow(string(R.string.vibration), string(R.string.vibration_on)) }
        tapRow(string(R.string.touchpad))
        listOf(R.string.tp_swipe_detail, R.string.tp_arrows_detail, R.string.tp_both_detail).forEach { assertTrue(shows(string(it))) }
        tapRow(string(R.string.tp_arrows))
        val selected = SemanticsMatcher.expectValue(SemanticsProperties.StateDescription, string(R.string.selected))
        // Exactly one Arrows node carries the selected state description, so the choice is single.
        waitFor("Arrows selected") { rule.onAllNodes(hasText(string(R.string.tp_arrows)) and selected).fetchSemanticsNodes().size == 1 }
        tap(string(R.string.back))
        waitFor("the Touchpad row showing Arrows") { showsRow(string(R.string.touchpad), string(R.string.tp_arrows)) }
        // The choices reach Remote's flows and prefs, with the touchpad kept as a lowercase
        // string.
        assertEquals(listOf(false, true, Touchpad.Arrows), listOf(remote.hints.value, remote.vibration.value, remote.touchpad.value))
        with(remote.prefs) { assertEquals(listOf(false, true, "arrows"), listOf(getBoolean("hints", true), getBoolean("vibration", false), getString("touchpad", null))) }
        // A new Remote on the same context reads the same values back from prefs.
        val again = Remote(rule.activity)
        assertEquals(listOf(false, true, Touchpad.Arrows), listOf(again.hints.value, again.vibration.value, again.touchpad.value))
    }

    @Test
    fun deviceShowsTheTvAndForgetRemovesThePairingAndDisconnects() {
        pairAndConnect()
        openFromMore(R.string.settings, R.string.device)
        assertTrue(showsRow(string(R.string.name), tv.name))
        // The model and address are what the StandInTv announces and listens on.
        assertTrue(showsRow(string(R.string.model), "AppleTV6,2"))
        assertTrue(showsRow(string(R.string.address), "127.0.0.1"))
        // Forget asks first; Cancel returns to the Device page and keeps the one pairing in the
        // book.
        tapRow(string(R.string.forget_pairing))
        waitForText(string(R.string.forget_question, tv.name))
        tap(string(R.string.cancel))
        waitForText(string(R.string.address))
        assertEquals(1, remote.book.all().size)
        tapRow(string(R.string.forget_pairing))
        tap(string(R.string.forget))
        // Confirming empties the book, disconnects and returns to the list.
        waitFor("the TV list") { remote.current.value == null && shows(string(R.string.list_intro_title)) }
        assertTrue(remote.book.all().isEmpty())
        assertEquals(Link.Idle, controller.link.value)
    }

    @Test
    fun advancedSwitchesTheClientVersionAndShowsDiagnostics() {
        pairAndConnect()
        openFromMore(R.string.settings, R.string.advanced)
        assertTrue(showsRow(string(R.string.client), "170.18"))
        assertTrue(showsRow(string(R.string.connection), string(R.string.connected)))
        assertTrue(showsRow(string(R.string.media_flags), "0x0700"))
        listOf(R.string.player, R.string.playback_rate, R.string.playback_state, R.string.captions_offered, R.string.captions, R.string.last_update)
            .forEach { assertTrue(shows(string(it))) }
        // Tapping the client row switches versions; the test expects a reconnection whose
        // _systemInfo carries the new one.
        tapRow(string(R.string.client))
        waitFor("a _systemInfo with the new version") { tv.received.any { it.startsWith("_systemInfo") && "_sv=\"600.41.1\"" in it } }
        // The new version is kept in prefs and in the flow alike.
        assertEquals("600.41.1", remote.prefs.getString("clientVersion", null))
        assertEquals("600.41.1", remote.clientVersion.value)
        waitFor("the reconnection") { controller.link.value == Link.Connected && showsRow(string(R.string.client), "600.41.1") }
        tapRow(string(R.string.debug_log))
        waitForText(string(R.string.refresh))
    }

    @Test
    fun logShowsNewest200FirstRefreshesAndClears() {
        pairAndConnect()
        openFromMore(R.string.settings, R.string.advanced, R.string.debug_log)
        waitForText("connected, verified", substring = true)
        // 250 entries added after the page opened stay hidden until Refresh.
        repeat(250) { DebugLog.add("entry %03d".format(it)) }
        assertFalse(shows("entry 249", substring = true))
        tap(string(R.string.refresh))
        waitForText("entry 249", substring = true)
        // Only the newest 200 entries show: 050 to 249, with 049 and older left out.
        assertTrue(shows("entry 050", substring = true))
        assertFalse(shows("entry 049", substring = true))
        fun top(text: String) = rule.onNode(hasText(text, substring = true)).fetchSemanticsNode().boundsInRoot.top
        // Newest first: entry 249 sits above entry 248.
        assertTrue(top("entry 249") < top("entry 248"))
        val file = DebugLog.file!!
        // The log file holds the entries too, and Clear must empty both the file and the in-memory
        // lines.
        assertTrue("entry 249" in file.readText())
        tap(string(R.string.clear))
        waitForText(string(R.string.empty))
        assertTrue(DebugLog.lines.isEmpty())
        assertEquals("", file.readText())
    }

    @Test
    fun helpShowsItsRows() {
        pairAndConnect()
        openFromMore(R.string.settings, R.string.help)
        // Each pair is a Help row's label and the value it must show beside it.
        listOf(
            R.string.help_swipe to R.string.help_move, R.string.help_tap to R.string.btn_select,
            R.string.help_hold to R.string.help_options, R.string.help_hold_tv to R.string.control_center,
            R.string.help_side_buttons to R.string.help_volume, R.string.help_arrows_touchpad to R.string.help_tap_edge,
            R.string.tp_both to R.string.tp_both_detail, R.string.help_cc_off to R.string.help_foreign_parts,
        ).forEach { (label, value) -> assertTrue(string(label), showsRow(string(label), string(value))) }
    }

    @Test
    fun aboutShowsFactsCreditsDocumentsAndCoffee() {
        pairAndConnect()
        openFromMore(R.string.settings, R.string.about)
        listOf(
            R.string.about_app to R.string.app_name, R.string.about_made_by to R.string.made_by_value,
            R.string.about_questions to R.string.support_email, R.string.about_privacy to R.string.about_privacy_value,
            R.string.about_unofficial to R.string.about_unofficial_value,
        ).forEach { (label, value) -> assertTrue(string(label), showsRow(string(label), string(value))) }
        assertTrue(shows(string(R.string.credits)))
        // Each About subpage must show its line of text, and Back must return to About, where
        // Credits shows again.
        mapOf(R.string.about_privacy to "What stays on this phone", R.string.terms to "It is provided as it is, without warranty of any kind.",
            R.string.licences to "Libraries").forEach { (page, text) ->
            tapRow(string(page))
            waitForText(text)
            tap(string(R.string.back))
            waitForText(string(R.string.credits))
        }
        tapRow(string(R.string.coffee))
        waitForText(string(R.string.coffee_code))
        tapRow(string(R.string.coffee_open))
        // The coffee row starts an ACTION_VIEW activity, which Robolectric records instead of
        // launching.
        val link = Shadows.shadowOf(rule.activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, link.action)
        assertEquals("https://www.maker.example/coffee", link.dataString)
    }
}
