/*
 * Composes the pages for one TV. One page lists three of the TV's fields and a link to another
 * page, and another asks before forgetting the TV. There is also a radio-style Choice row with the
 * dotted divider drawn beneath it. Choice merges its row into one accessible radio button whose
 * state description says whether it is selected.
 */
package app.garravia

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.stateDescription
import androidx.compose.ui.unit.dp
import com.calralin.mmd.components.buttons.OutlinedButtonMMD
import com.calralin.mmd.components.radio_button.RadioButtonMMD
import com.calralin.mmd.components.text.TextMMD

@Composable
fun Choice(title: String, subtitle: String, selected: Boolean, onClick: () -> Unit) {
    // The state text is read during composition, because the semantics block that uses it cannot
    // call stringResource.
    val state = stringResource(if (selected) R.string.selected else R.string.not_selected)
    // mergeDescendants makes the radio and both texts one accessibility node, so the title,
    // subtitle and state are announced together.
    Row(
        Modifier
            .fillMaxWidth()
            .heightIn(min = 64.dp)
            .clickable(role = Role.RadioButton, onClick = onClick)
            .semantics(mergeDescendants = true) { stateDescription = state },
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(Modifier.width(64.dp).padding(start = 8.dp), contentAlignment = Alignment.CenterStart) {
            // Tapping either the radio or the row calls the same handler.
            RadioButtonMMD(selected, onClick)
        }
        Column(Modifier.padding(vertical = 8.dp)) {
            TextMMD(title, style = MaterialTheme.typography.titleMedium)
            TextMMD(subtitle, style = MaterialTheme.typography.labelMedium)
        }
    }
    // The 64 dp start padding matches the radio column's width, so the divider lines up under the
    // text. It is emitted after the Row, so it sits under the row in the caller's layout.
    Dotted(Modifier.padding(start = 64.dp, end = 20.dp))
}

@Composable
fun DevicePage(remote: Remote, tv: Tv, go: (Page) -> Unit) =
    Scrolling {
        item { DeviceField(tv, 0) }
        item { DeviceField(tv, 1) }
        item { DeviceField(tv, 2) }
        item { PageRow(2, go) }
    }

@Composable
fun Dotted(modifier: Modifier) {
    Canvas(modifier.fillMaxWidth().height(1.dp)) {
        // The line runs along the top edge of the 1 dp canvas, dashed 2 px on and 4 px off.
        drawLine(
            Color.Black,
            Offset.Zero,
            Offset(size.width, 0f),
            pathEffect = PathEffect.dashPathEffect(floatArrayOf(2f, 4f)),
        )
    }
}

/**
 * The question names the TV. Cancel only calls back, and Forget only calls remote.forget, so any
 * page change after forgetting is left to Remote.
 */
@Composable
fun ForgetPage(remote: Remote, tv: Tv, back: () -> Unit) {
    Note(stringResource(R.string.forget_question, tv.name))
    Row(
        Modifier.fillMaxWidth().padding(16.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        // Equal weights keep both buttons the same width.
        OutlinedButtonMMD(onClick = back, modifier = Modifier.weight(1f).heightIn(min = 56.dp)) {
            TextMMD(stringResource(R.string.cancel))
        }
        OutlinedButtonMMD(onClick = { remote.forget(tv) }, modifier = Modifier.weight(1f).heightIn(min = 56.dp)) {
            TextMMD(stringResource(R.string.forget))
        }
    }
}
