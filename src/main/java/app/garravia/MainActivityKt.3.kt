package app.garravia

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.calralin.mmd.components.buttons.ButtonMMD
import com.calralin.mmd.components.buttons.OutlinedButtonMMD
import com.calralin.mmd.components.text.TextMMD
import com.calralin.mmd.components.text_field.TextFieldMMD

// Shows the newest 200 log lines, newest first.
@Composable
fun LogPage() {
    val lines = remember {
        // Copy under the list's own lock so writers can't change it mid-copy; with 250 entries
        // this keeps the last 200, then flips them so the newest is on top.
        mutableStateOf(synchronized(DebugLog.lines) { DebugLog.lines.toList().takeLast(200) }.reversed())
    }
    Row(
        modifier = Modifier.fillMaxWidth().padding(16.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        OutlinedButtonMMD({
            // The remembered snapshot never updates on its own; only this button re-reads the log.
            lines.value = synchronized(DebugLog.lines) { DebugLog.lines.toList().takeLast(200) }.reversed()
        }, modifier = Modifier.weight(1f).heightIn(min = 56.dp)) { TextMMD("Refresh") }
        OutlinedButtonMMD({
            // Clears under the same lock as the reads, then empties the local copy so the screen
            // matches without re-reading.
            synchronized(DebugLog.lines) { DebugLog.lines.clear() }
            lines.value = emptyList()
        }, modifier = Modifier.weight(1f).heightIn(min = 56.dp)) { TextMMD("Clear") }
    }
    Scrolling {
        items(lines.value) { line ->
            TextMMD(
                text = line,
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 2.dp),
                fontSize = 12.sp,
                fontFamily = FontFamily.Monospace
            )
        }
    }
}

// ---------- More settings ----------

@Composable
fun MorePage(remote: Remote, power: Power, onRescan: (Power) -> Unit, onForgetAll: () -> Unit) {
    val controller = remote.controller
    val captions = controller.captions.collectAsState()
    val captionNote = controller.captionNote.collectAsState()

    // Query the TV's caption state whenever this screen opens.
    LaunchedEffect(Unit) {
        controller.refreshCaptions()
    }
    Scrolling {
        val captioning = captions.value != null
        // A non-null note means captions are unsupported, so the note replaces the caption
        // controls.
        val supported = captionNote.value == null
        item {
            TextMMD(remote.status.collectAsState().value)
            OutlinedButtonMMD({ onRescan(power) }, Modifier.padding(16.dp)) { TextMMD("Rescan now") }
            OutlinedButtonMMD(onForgetAll, Modifier.padding(horizontal = 16.dp)) { TextMMD("Forget all TVs (re-pair)") }
        }
        item {
            // The fallback is only for the compiler; this branch runs only when the note is
            // non-null.
            if (!supported) Note(captionNote.value ?: "")
            if (supported) {
                TextMMD(if (captioning) "Captions on" else "Captions off")
                Row(Modifier.padding(16.dp)) {
                    OutlinedButtonMMD({ controller.cycleCaption(-1) }, Modifier.weight(1f)) { TextMMD("◀ prev") }
                    OutlinedButtonMMD({ controller.cycleCaption(1) }, Modifier.weight(1f)) { TextMMD("next ▶") }
                }
            }
        }
    }
}

@Composable
fun Note(text: String, modifier: Modifier = Modifier) = TextMMD(text,
    Modifier.padding(horizontal = 20.dp, vertical = 10.dp), style = MaterialTheme.typography.bodyLarge)

// Entry of the 4-digit pairing PIN.
@Composable
fun PinScreen(remote: Remote, tv: Tv) {
    val status = remote.status.collectAsState()
    val pin = remember { mutableStateOf("") }
    // System back abandons pairing, the same as the header and Back button.
    BackHandler { remote.resetPairing() }
    Header(stringResource(R.string.pair_with, tv.name), { remote.resetPairing() })
    Note(stringResource(R.string.pin_note))
    TextFieldMMD(
        value = pin.value, onValueChange = { pin.value = it },
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
        placeholder = { TextMMD("PIN") },
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
        singleLine = true)
    // Enabled only at exactly 4 characters; a fifth character disables it again.
    ButtonMMD({ remote.submitPin(pin.value) }, Modifier.fillMaxWidth().padding(16.dp), enabled = pin.value.length == 4) { TextMMD("Pair") }
    OutlinedButtonMMD({ remote.resetPairing() }, Modifier.fillMaxWidth().padding(horizontal = 16.dp)) { TextMMD(stringResource(R.string.back)) }
    if (status.value.isNotEmpty()) Note(status.value)
}
