/*
 * Builds the root screen of the app in Jetpack Compose. App hands the given Remote to everything
 * below it through LocalRemote and draws a surface. AppContent watches the remote's pairing and
 * current state and shows exactly one of three screens in a white column kept clear of the system
 * bars. BackSlot and Arrow are small pieces for other screens to reuse.
 */
package app.garravia

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp

val StripHeight = 60.dp

@Composable
fun Arrow(symbol: String, modifier: Modifier) =
    Text(symbol, modifier = modifier, style = MaterialTheme.typography.titleLarge)

// Clickable back area at the start of a row, drawing a left arrow.
@Composable
fun BackSlot(onBack: () -> Unit) {
    // The string is read here because stringResource is composable and the semantics block below
    // is not.
    val description = stringResource(R.string.back)
    Box(
        Modifier.width(64.dp).fillMaxHeight()
            .clickable(remember { MutableInteractionSource() }, null, role = Role.Button, onClick = onBack)
            .semantics { contentDescription = description },
        contentAlignment = Alignment.CenterStart,
    ) {
        Canvas(Modifier.padding(start = 19.dp).size(26.dp, 23.dp)) {
            val stroke = 2.dp.toPx()
            // The tip sits on the left edge at half height. For the 26 by 23 dp canvas, the two
            // head strokes run from (13, 0) and (13, 23) to (0, 11.5), and the shaft runs on to
            // (26, 11.5).
            val middle = Offset(0f, size.height / 2)
            drawLine(Color.Black, Offset(size.width / 2, 0f), middle, stroke)
            drawLine(Color.Black, middle, Offset(size.width / 2, size.height), stroke)
            drawLine(Color.Black, middle, Offset(size.width, size.height / 2), stroke)
        }
    }
}

@Composable
fun App(remote: Remote) = CompositionLocalProvider(LocalRemote provides remote) {
    Surface(color = MaterialTheme.colorScheme.surfaceVariant) { AppContent(remote) }
}

@Composable
fun AppContent(remote: Remote) {
    // Each new value emitted by these flows recomposes this function.
    val tv by remote.current.collectAsState()
    val pairingTv by remote.pairing.collectAsState()
    Column(
        Modifier.fillMaxSize().background(Color.White).systemBarsPadding(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Pairing wins over a current TV when both are set. The `!!` is needed because delegated
        // properties cannot be smart-cast.
        when {
            pairingTv != null -> PinScreen(remote, pairingTv!!)
            tv != null -> RemoteScreen(remote, tv!!)
            else -> TvList(remote)
        }
    }
}
