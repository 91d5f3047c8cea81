package app.garravia

import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.rules.ActivityScenarioRule
import java.time.Duration
import org.junit.After
import org.junit.Assert.fail
import org.junit.Rule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows

/** MainActivity under Robolectric next to a stand-in TV; the helpers move real and looper time together. */
@RunWith(RobolectricTestRunner::class)
abstract class AppHarness {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()
    val tv = StandInTv("Living Room")
    val remote: Remote get() = rule.activity.remote
    val controller: Controller get() = remote.controller

    @After fun closeTv() = tv.close()

    /** Lets [ms] of real time pass for the network while the main looper and the Compose clock follow. */
    fun settle(ms: Long) {
        val end = System.currentTimeMillis() + ms
        do {
            Thread.sleep(20)
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            rule.mainClock.advanceTimeBy(50)
            rule.waitForIdle()
        } while (System.currentTimeMillis() < end)
    }

    /** Waits up to [seconds] for [condition]. */
    fun waitFor(what: String, seconds: Int = 15, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000L
        while (!condition()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting for $what")
            settle(50)
        }
    }

    fun shows(text: String, substring: Boolean = false): Boolean =
        rule.onAllNodes(hasText(text, substring) or hasContentDescription(text, substring)).fetchSemanticsNodes().isNotEmpty()

    fun waitForText(text: String, substring: Boolean = false) = waitFor("\"$text\"") { shows(text, substring) }

    /** Clicks the first node showing [text] as text or content description. */
    fun tap(text: String, substring: Boolean = false) {
        waitForText(text, substring)
        rule.onAllNodes(hasText(text, substring) or hasContentDescription(text, substring)).onFirst().performClick()
        settle(100)
    }

    fun type(text: String, field: SemanticsMatcher = hasSetTextAction()) {
        rule.onAllNodes(field).onFirst().performTextInput(text)
        settle(100)
    }

    fun string(id: Int, vararg args: Any): String = rule.activity.getString(id, *args)

    fun announce() = rule.runOnUiThread { NsdAnnouncer(rule.activity).announce(tv) }

    /** Announces the TV, pairs with the code it shows, and waits for the connected remote screen. */
    fun pairAndConnect() {
        settle(200)
        announce()
        tap(tv.name)
        waitFor("the pairing code") { tv.code != null && shows(string(R.string.pin_note)) }
        type(tv.code!!)
        tap("Pair")
        waitFor("the connection") { controller.link.value == Link.Connected }
        settle(300)
    }
}
