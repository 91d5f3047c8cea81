/*
 * Runs one of seven small UI actions chosen by caseId: a conditional callback, passing a Document
 * to a handler, opening a web page, a Controller hold, a haptic buzz, focusing with the keyboard
 * shown, and checking a scroll indicator.
 */
package app.garravia

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View

import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.SoftwareKeyboardController
import app.garravia.Companion.Button

/**
 * The meanings of first and second depend on caseId; a wrong pairing fails with a
 * ClassCastException.
 */
class PairAction(
    private val caseId: Int,
    private val first: Any?,
    private val second: Any,
) : () -> Any? {
    override fun invoke(): Any? = when (caseId) {
        0 -> {
            val root = first
            val include = second
            run {
                // include runs only when root returns exactly true; false, null or any other value
                // skips it, and the case returns Unit either way.
                if ((root as () -> Any?)() == true)
                    (include as () -> Any?)() else null
            }
            Unit
        }

        1 -> {
            val root = first
            val it = second
            run {
                (root as (Document) -> Unit)(it as Document)
            }
            Unit
        }

        2 -> {
            val root = first
            val support = second
            var ok = false

            // Only ActivityNotFoundException is caught: then ok stays false and support is set to
            // true, while a successful start sets it to false.
            try {
                (root as Context).startActivity(Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://www.maker.example/coffee"),
                ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                ok = true
            } catch (e: ActivityNotFoundException) {
            }
            (support as MutableState<Boolean>).value = !ok
            Unit
        }

        // This case returns whatever Controller.hold returns, not Unit.
        3 -> run {
            (first as Controller).hold(Button.Home, second as String)
        }

        4 -> run {
            val v = first
            val s = second
            // buzz gets the view, 0 and the Boolean held in the state; a value that is not a
            // Boolean throws ClassCastException.
            buzz(v as View, 0, (s as MutableState<*>).value as Boolean)
            Unit
        }

        5 -> run {
            // root may be null, and then no keyboard is shown.
            val root = first
            val req = second as FocusRequester

            // Focus may fail while the node is not attached yet; that is ignored.
            runCatching { req.requestFocus() }

            (root as SoftwareKeyboardController?)?.show()
            Unit
        }

        else -> run {
            val root = first
            val indicator = second
            run {
                val state = root as ScrollState
                // The result is null while the viewport has no size yet; otherwise it tells
                // whether the indicator state holds a non-null value.
                if (state.viewportSize <= 0) null else
                    (indicator as State<*>).value != null
            }
        }
    }
}
