/*
 * Compose screens for the log viewer, the More menu and PIN pairing. LogPage copies DebugLog.lines
 * into remembered state that its two buttons hand to StateAction with codes 5 and 6. MorePage
 * collects the controller's caption flows and lists rows whose clicks go through MorePageSelect or
 * HeaderAction. PinScreen keeps the typed PIN in local state and sends it with remote.submitPin.
 */
package app.garravia

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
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
        // The copy is taken while holding the lock on DebugLog.lines, so other writers that lock
        // the same list cannot change it mid-copy. It keeps the last 200 entries and then reverses
        // them: with 350 lines, entries 151 to 350 are kept and entry 350 is shown first. The
        // state is built only once, so new log lines appear only after a button changes it.
        mutableStateOf(synchronized(DebugLog.lines) { DebugLog.lines.toList().takeLast(200) }.reversed())
    }
    Row(
        modifier = Modifier.fillMaxWidth().padding(16.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        OutlinedButtonMMD({
            StateAction(5, lines as MutableState<Any?>)()
        }, modifier = Modifier.weight(1f).heightIn(min = 56.dp)) { TextMMD("Refresh") }
        OutlinedButtonMMD({
            StateAction(6, lines as MutableState<Any?>)()
        }, modifier = Modifier.weight(1f).heightIn(min = 56.dp)) { TextMMD("Clear") }
    }
    Scrolling {
        if (lines.value.isEmpty()) item { Note(stringResource(R.string.empty)) }
        // The index is part of the key so that identical log lines still get distinct keys in the
        // lazy list.
        lines.value.forEachIndexed { index, line -> item("$index:$line") {
            TextMMD(
                text = line,
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 2.dp),
                fontSize = 12.sp,
                fontFamily = FontFamily.Monospace
            )
        } }
    }
}

// ---------- More settings ----------

@Composable
fun MorePage(remote: Remote, power: Power, go: (Page) -> Unit, home: () -> Unit) {
    val controller = remote.controller
    val captions = controller.captions.collectAsState()
    val captionNote = controller.captionNote.collectAsState()

    // Query the TV's caption state whenever this screen opens.
    MorePageCaptionsEffect(controller)
    // The label is resolved once and used both as the row text and as the argument to
    // HeaderAction.
    val controlCenter = stringResource(R.string.control_center)
    Scrolling {
        item { PagedColumnRowsContent(controller, captions, captionNote as MutableState<*>, 1) }
        item { Item(controlCenter, onClick = HeaderAction(home, remote, controlCenter)) }
        item { Item(stringResource(R.string.power), powerValue(power), onClick = MorePageSelect(0, go)) }
        item { PageRow(0, go) }
    }
}

// A row that opens a page: entries 0 to 5 are Settings, Debug log, Forget pairing, Advanced, Help
// and About.
@Composable
fun PageRow(entry: Int, go: (Page) -> Unit) {
    // Each entry maps to a label and a selection id; for example, entry 4 gives Help with id 7.
    // Any value other than 0 to 4, including a negative one, falls through to About with id 8.
    val (label, selectId) = when (entry) {
        0 -> R.string.settings to 3
        1 -> R.string.debug_log to 1
        2 -> R.string.forget_pairing to 2
        3 -> R.string.advanced to 6
        4 -> R.string.help to 7
        else -> R.string.about to 8
    }
    // Keyed on go, so the click handler is reused across recompositions until go changes.
    Item(stringResource(label), onClick = remember(go) { MorePageSelect(selectId, go) })
}

/**
 * Text becomes clickable only when an onClick is given; otherwise it is plain text.
 */
@Composable
fun Note(text: String, onClick: (() -> Unit)? = null) = TextMMD(text,
    Modifier.padding(horizontal = 20.dp, vertical = 10.dp).then(if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier), style = MaterialTheme.typography.bodyLarge)

// Entry of the 4-digit pairing PIN.
@Composable
fun PinScreen(remote: Remote, tv: Tv) {
    val status = remote.status.collectAsState()
    val pin = remember { mutableStateOf("") }
    // The system back press and the header's back action both call resetPairing.
    BackHandler { remote.resetPairing() }
    Header(stringResource(R.string.pair_with, tv.name), { remote.resetPairing() })
    Note(stringResource(R.string.pin_note))
    TextFieldMMD(
        value = pin.value, onValueChange = remember { StateConsumer(1, pin as MutableState<Any?>) },
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
        placeholder = { TextMMD("PIN") },
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
        singleLine = true)
    // Pair is enabled only when the field holds exactly four characters.
    ButtonMMD({ remote.submitPin(pin.value) }, Modifier.fillMaxWidth().padding(16.dp), enabled = pin.value.length == 4) { TextMMD("Pair") }
    OutlinedButtonMMD({ remote.resetPairing() }, Modifier.fillMaxWidth().padding(horizontal = 16.dp)) { TextMMD(stringResource(R.string.back)) }
    // The remote's status text is shown only when it is non-empty.
    if (status.value.isNotEmpty()) Note(status.value)
}
