/*
 * Selects one of seven screen composables by an integer kind and passes it three untyped
 * arguments, each cast to the parameter type that screen takes. For kinds 1 to 5 the first
 * argument is a Remote and the third is a no-argument callback.
 */
package com.calralin.mmd

import androidx.compose.material3.ColorScheme
import androidx.compose.material3.Typography
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.garravia.Bar
import app.garravia.ForgetPage
import app.garravia.KeyboardScreen
import app.garravia.PlaybackStrip
import app.garravia.Power
import app.garravia.PowerPage
import app.garravia.Remote
import app.garravia.TouchSurface
import app.garravia.Tv

/** Recomposes one of several screens, chosen by [kind], with the three stored arguments. */
class ThemeMMDScreen(
    private val kind: Int,
    private val first: Any?,
    private val second: Any?,
    private val third: Any?,
) {
    /**
     * Casts run on every composition. A kind paired with arguments of other types throws there,
     * and so does a null argument, because every target type is non-null. Kinds outside 0 to 5
     * build a Bar from a float-pair supplier and two callbacks.
     */
    @Composable
    operator fun invoke() = when (kind) {
        0 -> ThemeMMD(
            first as ColorScheme,
            second as Typography,
            content = third as (@JvmSuppressWildcards @Composable (() -> Unit)),
        )

        1 -> ForgetPage(
            first as Remote,
            second as Tv,
            third as (@JvmSuppressWildcards () -> Unit),
        )

        2 -> TouchSurface(
            first as Remote,
            modifier = second as Modifier,
            third as (@JvmSuppressWildcards () -> Unit),
        )

        3 -> PowerPage(
            first as Remote,
            second as Power,
            third as (@JvmSuppressWildcards () -> Unit),
        )

        4 -> KeyboardScreen(
            first as Remote,
            second as String,
            third as (@JvmSuppressWildcards () -> Unit),
        )

        5 -> PlaybackStrip(
            first as Remote,
            second as List<Boolean>,
            third as (@JvmSuppressWildcards () -> Unit),
        )

        else -> Bar(
            first as (@JvmSuppressWildcards () -> Pair<Float, Float>),
            second as (@JvmSuppressWildcards () -> Unit),
            third as (@JvmSuppressWildcards () -> Unit),
        )
    }
}
