/*
 * Drives the list, pairing and connection screens through AppHarness, announcing StandInTvs with
 * an NsdAnnouncer and checking both the screen and Remote's flows. The tests cover ordering and
 * filtering of announced services, the automatic choice of a paired TV when the app returns to the
 * foreground, a wrong code and cancelling, and connecting: the session messages, a retry after a
 * lost link, and a TV flagged as an impostor.
 */
package app.garravia

import android.os.Looper
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.Lifecycle
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows

/** Jobs 2-4: discovery and the automatic pick, a refused code and cancelling, connecting. */
class FindPairConnectTest : AppHarness() {
    /**
     * Lazy, because rule.activity exists only once the rule has launched the activity.
     */
    private val nsd by lazy { NsdAnnouncer(rule.activity) }

    /**
     * Waits for both the named TV being current and a Connected link, so pairing with a second TV
     * is not mistaken for the first.
     */
    private fun pair(t: StandInTv) {
        tap(t.name)
        waitFor("${t.name}'s code") { t.code != null && shows(string(R.string.pin_note)) }
        type(t.code!!)
        tap(string(R.string.pair))
        waitFor("${t.name} in use") { remote.current.value?.name == t.name && controller.link.value == Link.Connected }
        settle(300)
    }

    private fun systemBack() = rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }

    /** Leaves the app and comes back: onStop, then onStart. */
    private fun leaveAndReturn() {
        // CREATED stops the activity and RESUMED starts it again, which is when a paired TV can be
        // chosen.
        rule.activityRule.scenario.moveToState(Lifecycle.State.CREATED)
        rule.activityRule.scenario.moveToState(Lifecycle.State.RESUMED)
    }

    private fun top(name: String) = rule.onNode(hasText(name)).fetchSemanticsNode().boundsInRoot.top

    @Test
    fun appleTvsAreListedByNameLostOnesGoAndAPairedOneIsPickedOnItsOwn() {
        val bedroom = StandInTv("Bedroom")
        try {
            settle(200)
            rule.runOnUiThread {
                nsd.announce(tv)
                // This announcement uses Bedroom's port but a model id that is not a TV's, and it
                // must stay out of the list.
                nsd.announce("Work laptop", bedroom.port, "MacBookPro18,1")
                nsd.announce(bedroom)
            }
            waitFor("both TVs") { shows("Bedroom") && shows(tv.name) }
            // Names are sorted, Bedroom before Living Room, in the flow and on screen alike.
            assertEquals(listOf("Bedroom", tv.name), remote.tvs.value.map { it.name })
            assertTrue(top("Bedroom") < top(tv.name))
            assertFalse(shows("Work laptop"))

            pair(bedroom)
            systemBack()
            pair(tv)
            systemBack()
            waitFor("the list") { remote.current.value == null && shows("Bedroom") }

            // The last used TV is taken at once.
            leaveAndReturn()
            // The last used TV is chosen during the return itself, before any wait.
            assertEquals(tv.name, remote.current.value?.name)
            waitFor("the connection") { controller.link.value == Link.Connected }
            systemBack()
            rule.runOnUiThread { nsd.lose(tv.name) }
            waitFor("the lost TV gone") { !shows(tv.name) }
            assertEquals(listOf("Bedroom"), remote.tvs.value.map { it.name })

            // Another paired TV is taken after 1.5 s.
            leaveAndReturn()
            // 1400 ms of looper time is still short of the 1.5 s delay, so no TV is chosen yet.
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400))
            assertNull(remote.current.value)
            waitFor("Bedroom picked") { remote.current.value?.name == "Bedroom" }
        } finally {
            bedroom.close()
        }
    }

    @Test
    fun aWrongCodeIsRefusedAndBackOrCancelReturnsToTheList() {
        settle(200)
        announce()
        tap(tv.name)
        waitFor("the pairing code") { tv.code != null && shows(string(R.string.pin_note)) }
        // Adds one to the shown code and wraps, so 9999 becomes 0000; the typed code keeps four
        // digits and is never right.
        type("%04d".format((tv.code!!.toInt() + 1) % 10000))
        tap(string(R.string.pair))
        waitForText(string(R.string.pairing_failed, string(R.string.err_wrong_code)))
        // After the refusal there is no pairing on either side and no current TV.
        assertTrue(tv.pairings.isEmpty())
        assertTrue(remote.book.all().isEmpty())
        assertNull(remote.current.value)

        // Clicked directly instead of through tap, so no settle follows; waitForText does the
        // waiting.
        rule.onNode(hasText(string(R.string.back))).performClick()
        waitForText(string(R.string.list_intro_title))
        assertNull(remote.pairing.value)

        tap(tv.name)
        waitForText(string(R.string.pin_note))
        systemBack()
        waitForText(string(R.string.list_intro_title))
        assertNull(remote.pairing.value)
        assertTrue(shows(tv.name))
    }

    @Test
    fun connectingStartsTheSessionRetriesOnTapAndReportsAnotherTv() {
        pairAndConnect()
        val session = listOf("_systemInfo", "_sessionStart", "_tiStart", "_interest")
        // Keeps these four names in received order, so the assertion checks their order as well.
        assertEquals(session, tv.received.map { it.substringBefore(' ') }.filter { it in session })

        val retry = string(R.string.conn_lost) + " " + string(R.string.tap_to_retry)
        tv.drop()
        tap(retry)
        waitFor("connected again") { controller.link.value == Link.Connected }
        settle(300)
        assertFalse(shows(retry))
        // The retry opened a new session, so _systemInfo was sent twice.
        assertEquals(2, tv.received.count { it.startsWith("_systemInfo") })

        // The impostor retry fails: the pairing is dropped, no TV is current and no third
        // _systemInfo is sent.
        tv.impostor = true
        tv.drop()
        tap(retry)
        waitForText(string(R.string.err_not_paired_tv))
        assertNull(remote.current.value)
        assertFalse(remote.isPaired(remote.tvs.value.single()))
        assertEquals(2, tv.received.count { it.startsWith("_systemInfo") })
    }
}
