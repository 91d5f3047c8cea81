/*
 * Runs a Remote directly against a StandInTv, without any activity, and checks the Controller's
 * state flows and notices as the TV answers, refuses, stays silent or drops the link. Time is
 * driven by hand: real time passes for the network while the Robolectric main looper is idled
 * ahead, so intervals measured with uptimeMillis follow the Controller's timers and not the wall
 * clock. connect must run first in each test because it creates remote, and close stops the
 * controller only when that happened.
 */
package app.garravia

import android.os.Looper
import android.os.SystemClock
import androidx.test.core.app.ApplicationProvider
import java.time.Duration
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows

/** The Controller's rules and error paths, driven through Remote against the stand-in TV without the screens. */
@RunWith(RobolectricTestRunner::class)
class ControllerRulesTest {
    private val tv = StandInTv("Den")
    private lateinit var remote: Remote
    private val controller get() = remote.controller
    /**
     * Under Robolectric's paused looper, uptimeMillis moves only as the main looper is idled
     * forward.
     */
    private val now get() = SystemClock.uptimeMillis()

    @After fun close() {
        if (::remote.isInitialized) controller.stop()
        tv.close()
    }

    /** Waits in real time for [condition] while the main looper's clock runs ahead (25 ms per 5 ms). */
    private fun waitFor(what: String, condition: () -> Boolean) {
        // The limit is twenty seconds of real time, however far the looper clock has run.
        val end = System.currentTimeMillis() + 20_000
        while (!condition()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting for $what")
            Thread.sleep(5)
            // A 2000 ms timer therefore fires after about 400 ms of real waiting, plus the time
            // the condition checks take.
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25))
        }
    }

    /**
     * Counts looper time, not real time, so settle(500) is 500 ms as the Controller's timers see
     * it.
     */
    private fun settle(ms: Long) = (now + ms).let { end -> waitFor("$ms ms") { now >= end } }

    /**
     * Starts the block on remote.scope and polls with the looper idling until it completes, so
     * runBlocking never waits and rethrows any failure from the block.
     */
    private fun <T> call(block: suspend () -> T): T {
        val result = remote.scope.async { block() }
        waitFor("the call") { result.isCompleted }
        return runBlocking { result.await() }
    }

    /** Discovers, pairs and connects, then waits for [ready]. */
    private fun connect(ready: () -> Boolean = { controller.mute.value is Mute.Unmuted && controller.captions.value is Captions.Mode }) {
        remote = Remote(ApplicationProvider.getApplicationContext())
        remote.startDiscovery()
        NsdAnnouncer(remote.nsd).announce(tv)
        waitFor("the TV in the list") { remote.tvs.value.isNotEmpty() }
        // Takes the first TV found, which here is the only one announced.
        remote.use(remote.tvs.value[0])
        waitFor("the pairing code") { tv.code != null && remote.pairing.value != null }
        remote.finishPairing(tv.code!!)
        // A Connected link alone is not enough; the power state must also read Awake.
        waitFor("the connection") { controller.link.value == Link.Connected && controller.power.value == Power.Awake && ready() }
    }

    @Test fun powerIsPendingAtOnceSettlesEarlyAndNotesATvThatDidNotChange() {
        connect()
        controller.setPower(false)
        // One idle lets the posted update through, so Pending is visible before the TV answers.
        Shadows.shadowOf(Looper.getMainLooper()).idle()
        assertTrue(controller.power.value is Power.Pending)
        // Because this call is dropped, the TV receives only the press for the sleep.
        controller.setPower(true) // dropped: a change is in flight
        val start = now
        waitFor("asleep") { controller.power.value == Power.Asleep }
        // Asleep arrives before pendingMs runs out, so the state settles on the TV's answer and
        // not on the timer, and no notice is set.
        assertTrue(now - start < controller.pendingMs)
        assertEquals(listOf(12 to 2), tv.presses)
        assertEquals("", controller.notice.value)

        // With stuck set, Pending lasts the full pendingMs, the state falls back to Asleep and the
        // didnt_wake notice appears.
        tv.stuck = true
        controller.setPower(true)
        Shadows.shadowOf(Looper.getMainLooper()).idle()
        val wake = now
        waitFor("the wake to settle") { controller.power.value !is Power.Pending }
        assertTrue(now - wake >= controller.pendingMs)
        assertEquals(Power.Asleep, controller.power.value)
        assertEquals(words(R.string.didnt_wake), controller.notice.value)
    }

    @Test fun muteRemembersTheLevelAndUnmuteRestoresIt() {
        // Counts the messages that set a level; a mute at zero volume must send none.
        fun levelsSent() = tv.received.filter { it.startsWith("_mcc {_mcc=6") }.size
        tv.volume = 0.0
        connect { controller.mute.value == Mute.Muted }
        controller.toggleMute()
        settle(500)
        assertEquals(words(R.string.volume_zero), controller.notice.value)
        assertEquals(0, levelsSent())

        tv.volume = 0.4
        // Pushes an _iMC event, after which the test expects the mute state to follow the new
        // volume of 0.4.
        tv.event("_iMC", mapOf("_mcF" to tv.flags))
        waitFor("unmuted") { controller.mute.value is Mute.Unmuted }
        controller.toggleMute()
        waitFor("muted") { controller.mute.value == Mute.Muted }
        // Muting sets the TV to 0.0 and unmuting restores the remembered 0.4, one level message
        // each, two in all.
        assertEquals(0.0, tv.volume, 0.0)
        controller.toggleMute()
        waitFor("unmuted again") { controller.mute.value is Mute.Unmuted }
        assertEquals(0.4, tv.volume, 0.0)
        assertEquals(2, levelsSent())

        tv.refuseVolume = true
        tv.event("_iMC", mapOf("_mcF" to tv.flags))
        // Once volume is refused, mute reads Unavailable and a toggle sends no level message.
        waitFor("volume unavailable") { controller.mute.value is Mute.Unavailable }
        controller.toggleMute()
        settle(500)
        assertEquals(2, levelsSent())
    }

    @Test fun captionToggleNotesRefusalNoChangeAndNothingOnAChange() {
        // Waits until the nth caption message has gone out and the state is neither Switching nor
        // Checking, so each toggle ends settled.
        fun toggle(n: Int) {
            remote.controller.pressCaptions()
            waitFor("toggle $n") {
                tv.received.count { it.startsWith("_mcc {_mcc=13") } == n &&
                    controller.captions.value !is Captions.Switching && controller.captions.value !is Captions.Checking
            }
        }
        connect()
        toggle(1)
        // After a change the mode code is 4 and the note stays empty.
        assertEquals(4, (controller.captions.value as Captions.Mode).code)
        assertEquals("", controller.captionNote.value)
        tv.stuck = true
        // The stuck TV keeps code 4, which is noted as cc_unchanged.
        toggle(2)
        assertEquals(4, (controller.captions.value as Captions.Mode).code)
        assertEquals(words(R.string.cc_unchanged), controller.captionNote.value)
        tv.refuseCaptions = true
        toggle(3)
        assertTrue(controller.captions.value is Captions.Unavailable)
        // A refusal makes captions Unavailable, and the note wraps the refusal text inside
        // cc_unread_after.
        assertEquals(words(R.string.cc_unread_after, words(R.string.cc_refused)), controller.captionNote.value)
    }

    @Test fun aCaptionReadCutOffByStopLeavesTheCaptionsOffline() {
        // The TV never answers _mcc, so the caption read sent during connect is still waiting when
        // stop cuts it off.
        tv.unanswered += "_mcc"
        // ready waits only until the caption read has been sent, not answered.
        connect { tv.received.any { it.startsWith("_mcc {_mcc=12") } }
        controller.stop()
        settle(300)
        assertEquals(Captions.Offline, controller.captions.value)
    }

    @Test fun textAppendsOnlyTheSuffixResetsOnOtherEditsAndChecksTheField() {
        fun edits() = tv.received.count { it.startsWith("_tiC") }
        connect()
        tv.focus("ab")
        waitFor("the field") { controller.keyboard.value is Keyboard.Field }
        val id = (controller.keyboard.value as Keyboard.Field).id
        // From ab to abc only the suffix c is new, so one edit goes out.
        assertEquals(TextResult.Sent, call { controller.setText(id, "abc") })
        waitFor("abc") { tv.text == "abc" }
        assertEquals(1, edits())
        // abc to xbc changes the first character, so the text is reset and sent again: two more
        // edits, three in all.
        assertEquals(TextResult.Sent, call { controller.setText(id, "xbc") })
        waitFor("xbc") { tv.text == "xbc" }
        assertEquals(3, edits())

        // An id other than the focused field's gives FieldChanged.
        assertEquals(TextResult.FieldChanged, call { controller.setText("00ff", "q") })
        tv.unfocus()
        waitFor("no field") { controller.keyboard.value == Keyboard.NoField }
        // With no field focused the call gives NoField, and the count still at three after
        // settling shows neither failed call sent an edit.
        assertEquals(TextResult.NoField, call { controller.setText(id, "z") })
        settle(300)
        assertEquals(3, edits())
    }

    @Test fun holdsPressUntilReleaseStretchShortOnesSkipAbortedOnesAndEndOnStop() {
        // Keeps only the press entries whose first value is 6, the ones a hold produces here.
        fun select() = tv.presses.filter { it.first == 6 }
        connect()
        val hold = controller.hold()
        waitFor("the press") { select().size == 1 }
        // Held past minHoldMs plus a margin, only the down press exists until release.
        settle(controller.minHoldMs + 300)
        assertEquals(listOf(6 to 1), select())
        hold.release(false)
        waitFor("the release") { select().size == 2 }

        // An immediate release still sends both presses, with the second delayed to about
        // minHoldMs after the first; 100 ms allows for polling.
        controller.hold().release(false) // the accessibility "hold select"
        waitFor("the short hold's press") { select().size == 3 }
        val down = now
        waitFor("the short hold's release") { select().size == 4 }
        assertTrue(now - down >= controller.minHoldMs - 100)

        // release(true) sends nothing at all, so the count stays at four.
        controller.hold().release(true)
        settle(500)
        assertEquals(4, select().size)

        // Kept before stop so closed can still be watched once the controller drops it.
        val connection = controller.connection!!
        controller.hold()
        waitFor("the last press") { select().size == 5 }
        controller.stop()
        waitFor("the connection closed") { connection.closed.value }
        // Three holds give three down and up pairs; the last hold's release is sent during stop.
        assertEquals(List(3) { listOf(6 to 1, 6 to 2) }.flatten(), select())
        assertEquals("", controller.notice.value) // the release was answered before the connection closed
        assertEquals(Link.Idle, controller.link.value)
    }

    @Test fun refusedUnansweredAndLostRequestsGiveTheirNoticesAndStates() {
        connect()
        tv.refuseVolume = true
        controller.toggleMute()
        waitFor("the refusal") { controller.notice.value.isNotEmpty() }
        assertEquals(words(R.string.cmd_refused, words(R.string.mute)), controller.notice.value)

        controller.attempt() // clears the notice
        // The TV now stays silent on _mcc, which ahead10 sends.
        tv.unanswered += "_mcc"
        val start = now
        remote.ahead10()
        waitFor("the missing answer") { controller.notice.value.isNotEmpty() }
        // The no-answer notice comes no sooner than the connection's replyTimeoutMs.
        assertTrue(now - start >= controller.connection!!.replyTimeoutMs)
        assertEquals(words(R.string.cmd_no_answer, words(R.string.skip_forward)), controller.notice.value)

        // Losing the link turns power, mute, captions and keyboard offline or unavailable, with
        // conn_lost as the failure message.
        tv.drop()
        waitFor("the lost link") { controller.link.value is Link.Failed }
        assertEquals(words(R.string.conn_lost), (controller.link.value as Link.Failed).message)
        assertEquals(Power.Offline, controller.power.value)
        assertEquals(Mute.Offline, controller.mute.value)
        assertEquals(Captions.Offline, controller.captions.value)
        assertTrue(controller.keyboard.value is Keyboard.Unavailable)
    }
}
