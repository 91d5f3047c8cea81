/*
 * Stands in for a person using the app on a phone: runs MainActivity under Robolectric next to a
 * stand-in TV announced on the (stand-in) network, performs the steps given in -Dsteps, prints
 * the screen after each, then what the TV received, and draws the screen to target/launch.png.
 *
 *   mvn -q test -Dtest=Launch -Dsurefire.failIfNoSpecifiedTests=false -Dsteps="tap:Living Room;type:CODE;tap:Pair"
 *
 * Steps, separated by ';': tap:TEXT (node with that text or content description), type:TEXT
 * (into the focused or first editable field; the word CODE becomes the TV's pairing code),
 * back (system back), wait:MS.
 */
package app.garravia

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteractionCollection
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isFocused
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import java.io.File
import java.time.Duration
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Launch {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()
    private val tv = StandInTv("Living Room")

    @After fun stop() = tv.close()

    @Test fun run() {
        settle(500)
        println("Announcing stand-in TV \"${tv.name}\" at 127.0.0.1:${tv.port}")
        rule.runOnUiThread { NsdAnnouncer(rule.activity).announce(tv) }
        settleScreen()
        println("---- at start ----\n" + screen())
        val steps = System.getProperty("steps").orEmpty().split(';').map { it.trim() }.filter { it.isNotEmpty() }
        for (step in steps) {
            val arg = step.substringAfter(':', "")
            try {
                when (step.substringBefore(':')) {
                    "tap" -> (nodes(hasText(arg) or hasContentDescription(arg))
                        ?: nodes(hasText(arg, substring = true, ignoreCase = true) or hasContentDescription(arg, substring = true, ignoreCase = true)))
                        ?.onFirst()?.performClick() ?: println("No node shows \"$arg\"")
                    "type" -> (nodes(hasSetTextAction() and isFocused()) ?: nodes(hasSetTextAction()))
                        ?.onFirst()?.performTextInput(arg.replace("CODE", tv.code.orEmpty())) ?: println("No text field")
                    "back" -> rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
                    "wait" -> settle(arg.toLong())
                    else -> println("Unknown step \"$step\"")
                }
            } catch (e: Throwable) {
                println("Step \"$step\" failed: $e")
            }
            settleScreen()
            println("---- after $step ----\n" + screen())
        }
        println("The stand-in TV received:")
        tv.received.forEach { println("  $it") }
        println("Presses ${tv.presses}, skips ${tv.skips}, awake ${tv.awake}, volume ${tv.volume}, captions ${tv.captions}, text ${tv.text}")
        println("Screen drawn to ${snapshot(File("target/launch.png")).absolutePath}")
    }

    /** The matching nodes, or null when there are none. */
    private fun nodes(matcher: SemanticsMatcher): SemanticsNodeInteractionCollection? =
        rule.onAllNodes(matcher).takeIf { it.fetchSemanticsNodes().isNotEmpty() }

    /** Lets real time pass for the network while the main looper and the Compose clock follow. */
    private fun settle(ms: Long) {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            Thread.sleep(50)
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            rule.mainClock.advanceTimeBy(50)
            rule.waitForIdle()
        }
    }

    /** Lets time pass until the screen has stayed the same for 2 s, at most 10 s. */
    private fun settleScreen() {
        var last = screen()
        var stable = 0
        for (spent in 0 until 10_000 step 250) {
            settle(250)
            val now = screen()
            stable = if (now == last) stable + 250 else 0
            last = now
            if (stable >= 2000) break
        }
    }

    /** Every node's text, content description (in parentheses) and field text (in brackets); * marks clickable. */
    private fun screen(): String = buildString {
        fun walk(node: SemanticsNode, depth: Int) {
            val c = node.config
            val parts = listOfNotNull(
                c.getOrNull(SemanticsProperties.Text)?.joinToString(" ") { it.text },
                c.getOrNull(SemanticsProperties.EditableText)?.let { "[${it.text}]" },
                c.getOrNull(SemanticsProperties.ContentDescription)?.joinToString(" ")?.let { "($it)" },
            )
            if (parts.isNotEmpty()) appendLine("  ".repeat(depth) + parts.joinToString(" ") + if (SemanticsActions.OnClick in c) " *" else "")
            node.children.forEach { walk(it, if (parts.isEmpty()) depth else depth + 1) }
        }
        rule.onAllNodes(isRoot()).fetchSemanticsNodes().forEach { walk(it, 0) }
    }

    private fun snapshot(out: File): File {
        val view = rule.activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        rule.activity.runOnUiThread { view.draw(Canvas(bitmap)) }
        out.parentFile?.mkdirs()
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return out
    }
}
