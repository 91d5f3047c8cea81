package app.garravia

import android.view.KeyEvent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.click
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performCustomAccessibilityActionWithLabel
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipe
import androidx.compose.ui.unit.dp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** Jobs 5-11 on the remote screen, against what the TV received and what the screen shows. */
class RemoteJobsTest : AppHarness() {
    /**
     * onNode fails when no node, or more than one node, has this description.
     */
    private fun node(description: String): SemanticsNodeInteraction = rule.onNode(hasContentDescription(description))

    /** Waits for exactly these presses, each down (1) then up (2), and forgets them. */
    private fun pressed(vararg codes: Int) {
        // For pressed(6, 3) this builds [(6,1), (6,2), (3,1), (3,2)].
        val want = codes.flatMap { listOf(it to 1, it to 2) }
        waitFor("presses $want") { tv.presses.size >= want.size }
        // After the expected count is reached, waiting a little longer lets any extra press
        // arrive, so the exact comparison below also catches surplus presses.
        settle(300)
        assertEquals(want, tv.presses.toList())
        // Clearing means the next pressed() call sees only presses sent after this one.
        tv.presses.clear()
    }

    /**
     * Reads all matches and takes the first, so it gives null instead of failing while the node is
     * not on screen yet.
     */
    private fun state(description: String) = rule.onAllNodes(hasContentDescription(description)).fetchSemanticsNodes()
        .firstOrNull()?.config?.getOrNull(SemanticsProperties.StateDescription)

    private fun waitForState(description: String, value: String) = waitFor("$description: $value") { state(description) == value }

    /** Drops the connection and taps the status line's retry. */
    private fun reconnect() {
        tv.drop()
        // The status line's description is the lost-connection text and the retry text joined by
        // one space.
        tap(string(R.string.conn_lost) + " " + string(R.string.tap_to_retry))
        waitFor("connected again") { controller.link.value == Link.Connected }
        settle(300)
    }

    private fun field() = rule.onNode(hasSetTextAction())

    private fun fieldText() = field().fetchSemanticsNode().config.getOrNull(SemanticsProperties.EditableText)?.text

    /**
     * Also requires the field to be enabled, since text replaced into a disabled field would not
     * reach the TV.
     */
    private fun editable(text: String) = waitFor("field with \"$text\"") {
        shows(string(R.string.kb_box)) && fieldText() == text &&
            SemanticsProperties.Disabled !in field().fetchSemanticsNode().config
    }

    /**
     * Counts every text-edit event received since the TV started, not since the last check.
     */
    private fun textEvents() = tv.received.count { it.startsWith("_tiC") }

    @OptIn(ExperimentalTestApi::class)
    @Test
    fun touchSurfaceButtonsAndAccessibilitySendHidPresses() {
        pairAndConnect()
        tv.presses.clear()
        val pad = node(string(R.string.touch_surface))
        pad.performTouchInput { click(center) }
        // A tap in the centre of the touch surface is Select; the 100 dp leftward swipe below is
        // Left.
        pressed(6)
        pad.performTouchInput { swipe(center, center - Offset(100.dp.toPx(), 0f), 200) }
        pressed(3)

        // A centre hold keeps Select down until the finger lifts.
        pad.performTouchInput { down(center) }
        waitFor("Select down") { tv.presses.isNotEmpty() }
        // During 1.5 s of holding, only the down arrives: no repeats and no early release.
        settle(1500)
        assertEquals(listOf(6 to 1), tv.presses.toList())
        pad.performTouchInput { up() }
        pressed(6)

        rule.runOnUiThread { remote.setTouchpad(Touchpad.Both) }
        settle(200)
        // In Both mode, a tap just inside the right edge is Right (4) rather than Select.
        pad.performTouchInput { click(centerRight - Offset(5f, 0f)) }
        pressed(4)
        rule.runOnUiThread { remote.setTouchpad(Touchpad.Arrows) }
        settle(200)
        // In Arrows mode the surface ignores swipes, so nothing is sent.
        pad.performTouchInput { swipe(center, center - Offset(100.dp.toPx(), 0f), 200) }
        settle(500)
        assertTrue(tv.presses.isEmpty())

        tap(string(R.string.back))
        pressed(5)
        tap(string(R.string.btn_tv))
        pressed(7)
        // The long click's down arrives before release; pressed(7) then waits for the matching up
        // as well.
        node(string(R.string.btn_tv)).performTouchInput { longClick() }
        waitFor("Home down") { tv.presses.isNotEmpty() }
        assertEquals(listOf(7 to 1), tv.presses.toList())
        pressed(7)
        tap(string(R.string.btn_play_pause))
        pressed(14)

        for (arrow in listOf(R.string.btn_up, R.string.btn_right, R.string.btn_down, R.string.btn_left)) {
            // The touch surface exposes one custom accessibility action per arrow label.
            pad.performCustomAccessibilityActionWithLabel(string(arrow))
        }
        pressed(1, 4, 2, 3)
        pad.performSemanticsAction(SemanticsActions.OnClick)
        pressed(6)
        // The accessibility long click also gives a single Select press and release.
        pad.performSemanticsAction(SemanticsActions.OnLongClick)
        pressed(6)
    }

    @Test
    fun volumeKeysPressVolumeOnTheSelectedTvAndAreConsumed() {
        fun key(code: Int): Boolean {
            var consumed = false
            // onKeyDown's result tells whether the activity consumed the key or left it to the
            // system.
            rule.runOnUiThread { consumed = rule.activity.onKeyDown(code, KeyEvent(KeyEvent.ACTION_DOWN, code)) }
            return consumed
        }
        settle(200)
        // Before any TV is connected, the volume key is not consumed.
        assertFalse(key(KeyEvent.KEYCODE_VOLUME_UP))
        pairAndConnect()
        tv.presses.clear()
        assertTrue(key(KeyEvent.KEYCODE_VOLUME_UP))
        pressed(8)
        assertEquals(0.6, tv.volume, 1e-9)
        assertTrue(key(KeyEvent.KEYCODE_VOLUME_DOWN))
        pressed(9)
        assertEquals(0.5, tv.volume, 1e-9)
    }

    @Test
    fun muteSetsTheVolumeToZeroAndBackAndARefusingTvSaysSo() {
        pairAndConnect()
        val mute = string(R.string.mute)
        // The TV's 0.5 volume appears as 50 in the sound-on state.
        waitForState(mute, string(R.string.sound_on, 50))
        node(mute).performClick()
        // Muting passes through the muting state before muted, and only the confirmed state is
        // reached once the TV is at 0.
        waitForState(mute, string(R.string.muting))
        waitForState(mute, string(R.string.muted))
        assertEquals(0.0, tv.volume, 0.0)
        node(mute).performClick()
        waitForState(mute, string(R.string.sound_on, 50))
        // Unmuting restores the level held before muting, not a default.
        assertEquals(0.5, tv.volume, 0.0)

        tv.refuseVolume = true
        reconnect()
        // The new session's volume request is refused, so the state shows the controller's
        // no-volume text.
        waitForState(mute, controller.noVolume)
    }

    @Test
    fun powerSleepsAndWakesTheTvAndShowsItsConfirmedState() {
        pairAndConnect()
        tv.presses.clear()
        val power = string(R.string.power)
        waitForState(power, string(R.string.awake))
        node(power).performClick()
        waitForState(power, string(R.string.sleeping))
        waitForState(power, string(R.string.asleep))
        // Only a release of code 12 is sent for sleep, with no down.
        assertEquals(listOf(12 to 2), tv.presses.toList())
        assertFalse(tv.awake)

        tap(string(R.string.menu))
        // The menu's power entry opens a screen titled with the apple_tv text, which offers wake.
        tap(power)
        waitForText(string(R.string.apple_tv))
        tap(string(R.string.wake))
        waitForState(power, string(R.string.waking))
        waitForState(power, string(R.string.awake))
        assertEquals(listOf(12 to 2, 13 to 2), tv.presses.toList())
        assertTrue(tv.awake)
    }

    @Test
    fun captionsButtonTogglesTheModeAndARefusalLeavesANote() {
        pairAndConnect()
        val off = string(R.string.captions_state, string(R.string.caption_off))
        val on = string(R.string.captions_state, string(R.string.caption_on))
        tap(off)
        waitForText(on)
        assertEquals(4, tv.captions)
        // Keeps the first two characters after "=" of each caption-related _mcc request; for
        // example "_mcc {_mcc=13, ...}" gives "13".
        val mcc = tv.received.filter { it.startsWith("_mcc {_mcc=1") }.map { it.substringAfter("=").take(2) }
        // The TV saw a caption read, a toggle, then another read.
        assertEquals(listOf("12", "13", "12"), mcc)

        tv.refuseCaptions = true
        tap(on)
        tap(string(R.string.menu))
        // When the toggle is refused, the menu shows the refusal note and the unavailable text,
        // and the TV's mode stays at 4.
        waitForText(string(R.string.cc_unread_after, string(R.string.cc_refused)))
        assertTrue(shows(string(R.string.unavailable)))
        assertEquals(4, tv.captions)
    }

    @Test
    fun skipButtonsSkipTenSecondsAndFollowTheMediaFlags() {
        pairAndConnect()
        val back = string(R.string.back_10)
        val ahead = string(R.string.ahead_10)
        tap(back)
        waitFor("a skip back") { tv.skips.size == 1 }
        tap(ahead)
        waitFor("a skip ahead") { tv.skips.size == 2 }
        // Each tap sends one skip of 10 seconds, negative for back.
        assertEquals(listOf(-10.0, 10.0), tv.skips.toList())

        tv.flags = 0x100 or 0x200
        reconnect()
        // The new flags arrive only in the message the TV sends after the new session's interest
        // request, so this waits for them before checking buttons.
        waitFor("the new flags") { controller.media.value?.flags == tv.flags }
        node(back).assertIsNotEnabled()
        node(ahead).assertIsEnabled()
        // Clicking the disabled back button sends nothing; the settle below makes sure no late
        // skip arrives.
        node(back).performClick()
        tap(ahead)
        waitFor("another skip ahead") { tv.skips.size == 3 }
        settle(300)
        assertEquals(listOf(-10.0, 10.0, 10.0), tv.skips.toList())
    }

    @Test
    fun aFocusedFieldOpensTheKeyboardAndTypedTextReachesTheTv() {
        pairAndConnect()
        // Focusing sends _tiStarted with the field text, which opens the keyboard holding "Hel".
        tv.focus("Hel")
        editable("Hel")
        field().performTextReplacement("Hello")
        waitFor("appended text") { tv.text == "Hello" }
        // Going from "Hel" to "Hello" only adds to the end and takes one text event.
        assertEquals(1, textEvents())
        field().performTextReplacement("Help")
        waitFor("replaced text") { tv.text == "Help" }
        // Changing "Hello" to "Help" does more than append and takes two more events, so the count
        // rises from 1 to 3.
        assertEquals(3, textEvents())

        // Closed, then opened again from the strip's keyboard button.
        rule.onNode(hasText(string(R.string.back))).performClick()
        waitForText(string(R.string.touch_surface))
        tap(string(R.string.keyboard))
        // Reopening shows the TV's current text, "Help", not an empty field.
        editable("Help")
        field().performTextReplacement("Help me")
        waitFor("text from the reopened keyboard") { tv.text == "Help me" }

        // The TV moves to another field: the keyboard follows it.
        tv.focus("Other")
        editable("Other")
        field().performTextReplacement("Other one")
        waitFor("text in the other field") { tv.text == "Other one" }
    }
}
