/*
 * Lets the user type into a remote text field. The screen tracks which field it edits, shows that
 * field's text from the controller, and sends each edit in a job that the next edit cancels.
 * Editing and the soft keyboard are enabled only while the keyboard state reports a focused field
 * whose id matches the edited one. When a different field is focused, the user can switch to it,
 * which reloads the text and clears the status. Leaving the screen cancels the pending send and
 * hides the keyboard.
 */
package app.garravia

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import com.calralin.mmd.components.buttons.OutlinedButtonMMD
import com.calralin.mmd.components.text_field.TextFieldMMD
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

@Composable
fun KeyboardScreen(
    remote: Remote,
    openId: String?,
    onBack: () -> Unit
) {
    val controller = remote.controller
    val keyboard by controller.keyboard.collectAsState()

    val scope = rememberCoroutineScope()

    // The field being edited: the one passed in, else the one Kompakt
    // reports focused.
    var fieldId by remember {
        // Computed once, because remember has no keys. Later changes to openId or keyboard don't
        // reset it; only the switch button does. If both are null, editing stays disabled.
        mutableStateOf(openId ?: (keyboard as? Keyboard.Field)?.id)
    }
    var text by remember {
        // The initial text is read once for the chosen field. With no field, the box starts empty.
        mutableStateOf(fieldId?.let(controller::textFor).orEmpty())
    }
    // Kept as a State object, not only delegated, so sendTextAfterPause can be given the state and
    // write a status message from its coroutine.
    val statusState = remember { mutableStateOf("") }
    var status by statusState
    var pending by remember { mutableStateOf<Job?>(null) }   // last text send still in flight

    val focus = remember { FocusRequester() }
    val keyboardController = LocalSoftwareKeyboardController.current
    // Dismiss the keyboard — even if the field still holds focus — when the
    // screen is closed.
    DisposableEffect(Unit) {
        onDispose {
            pending?.cancel()
            keyboardController?.hide()
        }
    }
    // Asks for a fresh keyboard state only when no field was chosen at entry. A reported focused
    // field can then be picked with the switch button.
    LaunchedEffect(Unit) { if (fieldId == null) controller.refreshKeyboard() }

    // Refresh the shown text whenever Kompakt reports the edited field focused.
    LaunchedEffect(keyboard) {
        val focused = (keyboard as? Keyboard.Field)?.id
        // Only the edited field's text is reloaded. Focus on another field leaves the shown text
        // untouched.
        if (focused != null && focused == fieldId) {
            text = controller.textFor(focused)
        }
    }
    val inputFieldText = stringResource(R.string.kb_box)

    val focused = keyboard as? Keyboard.Field
    // Example: if the edited field is "a" and the state is Field("b"), this is false, so the box
    // is disabled and the switch button appears.
    val canEdit = focused != null && focused.id == fieldId
    // Keyed on canEdit, so focus and the keyboard change only when canEdit flips, not on every
    // recomposition.
    LaunchedEffect(canEdit) {
        if (canEdit) {
            focus.requestFocus()
            keyboardController?.show()
        } else {
            keyboardController?.hide()
        }
    }

    // Unavailable takes priority. Otherwise the note says whether no field or a different field is
    // focused. No note shows while editing is possible.
    if (keyboard is Keyboard.Unavailable) {
        Note(stringResource(R.string.offline))
    }else{
        if(focused == null) {
            Note(stringResource(R.string.kb_no_field))
        } else if(!canEdit) {
            Note(stringResource(R.string.kb_other_field))
        }
    }

    TextFieldMMD(
        value = text,
        onValueChange = { edited ->
            text = edited
            status = ""
            pending?.cancel()
            pending = scope.launch {
                // fieldId is read when the coroutine runs. With no edited field, the edit stays
                // local and nothing is sent.
                fieldId?.let { sendTextAfterPause(controller, it, edited, statusState) }
            }
        },
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 16.dp, end = 16.dp)
            .focusRequester(focus)
            .semantics {
                contentDescription = inputFieldText
            },
        enabled = canEdit,
        placeholder = { Text(stringResource(R.string.kb_box)) },
        singleLine = true
    )

    // Status is cleared on each edit and on switching fields, so an old message disappears once
    // the user types again.
    if (status.isNotEmpty()) Note(status)

    Row(
        modifier = Modifier.fillMaxWidth().padding(16.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.Top
    ) {
        OutlinedButtonMMD(onClick = {
            focus.requestFocus()
            keyboardController?.show()
        }, modifier = Modifier
            .weight(1f)
            .heightIn(min = 56.dp), enabled = canEdit) {
            Text(stringResource(R.string.kb_show))
        }

        // Shown only when a different field is focused. focused is a local val, so its smart cast
        // still holds inside onClick.
        if(focused != null && !canEdit) {
            OutlinedButtonMMD(
                modifier = Modifier
                    .weight(1f)
                    .heightIn(min = 56.dp),
                onClick = {
                    fieldId = focused.id
                    text = controller.textFor(focused.id)
                    status = ""
                }
            ) {
                Text(stringResource(R.string.kb_use_field))
            }
        }
    }

    // Cancels the send and hides the keyboard before onBack, as onDispose also does once the
    // screen leaves composition.
    OutlinedButtonMMD(onClick = {
        pending?.cancel()
        keyboardController?.hide()
        onBack()
    }, modifier = Modifier
        .fillMaxWidth()
        .padding(horizontal = 16.dp)
        .heightIn(min = 56.dp)) {
        Text(stringResource(R.string.back))
    }
}
