/*
 * Shared Compose building blocks for screens: a title bar, section headings, a help page and list
 * rows. Header and Item each emit two sibling nodes, the content and then a separator, so the
 * separator sits below only when the caller lays them out vertically. The JvmName annotation puts
 * these top-level functions in the JVM class MainActivityKt.
 */
@file:JvmName("MainActivityKt")

package app.garravia

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Title bar with an optional back button and trailing actions, underlined by a black rule.
@Composable
fun Header(
    title: String,
    onBack: (() -> Unit)? = null,
    content: @Composable RowScope.() -> Unit = {}
) {
    // Start padding drops to zero when a back button is shown, so the back slot reaches the edge;
    // without one the title is inset 20dp.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(64.dp)
            .padding(start = if (onBack != null) 0.dp else 20.dp, end = 10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        if (onBack != null) {
            BackSlot(onBack)
        }
        // The 1f weight gives the title whatever width the back slot and trailing actions leave,
        // so a long title is cut to one ellipsized line instead of pushing the actions out.
        Text(
            title,
            modifier = Modifier.weight(1f),
            fontSize = 26.sp,
            fontWeight = FontWeight.Bold,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = MaterialTheme.typography.titleLarge
        )
        // Trailing actions run in RowScope after the title, so they may use weight or align
        // themselves.
        content()
    }
    Box(
        Modifier
            .fillMaxWidth()
            .height(3.dp)
            .background(Color.Black, RectangleShape)
    )
}

/**
 * Marking the text as a heading in semantics lets accessibility services jump between sections.
 */
@Composable
fun Heading(title: String) {
    Text(
        title,
        modifier = Modifier
            .padding(start = 20.dp, top = 16.dp, end = 20.dp, bottom = 2.dp)
            .semantics { heading() },
        fontWeight = FontWeight.Bold,
        style = MaterialTheme.typography.titleMedium
    )
}

@Composable
fun HelpPage() {
    // DocParts(3) returns a function that is applied to the receiver of the Scrolling content
    // lambda.
    Scrolling { DocParts(3)(this) }
}

// List row: bold label with an optional right-aligned value, an optional note below and a dotted divider.
@Composable
fun Item(
    label: String,
    value: String? = null,
    note: String? = null,
    light: Boolean = false,
    onClick: (() -> Unit)? = null
) {
    // Clickable comes before padding so the whole padded row is the tap target, and it is added
    // only when onClick is given; merged semantics make the label, value and note one accessible
    // element.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 57.dp)
            .then(if (onClick != null) Modifier.clickable(role = Role.Button, onClick = onClick) else Modifier)
            .semantics(mergeDescendants = true) { }
            .padding(horizontal = 20.dp, vertical = 16.dp),
        verticalArrangement = Arrangement.Center
    ) {
        Row {
            Text(
                label,
                modifier = Modifier
                    .weight(1f)
                    .alignByBaseline(),
                fontWeight = if (light) FontWeight.Normal else FontWeight.Bold,
                style = MaterialTheme.typography.titleMedium
            )
            if (value != null) {
                // The value is capped at 180dp while the label takes the rest, and both share a
                // baseline.
                Text(
                    value,
                    modifier = Modifier
                        .padding(start = 12.dp)
                        .widthIn(max = 180.dp)
                        .alignByBaseline(),
                    textAlign = TextAlign.End,
                    style = MaterialTheme.typography.bodyLarge
                )
            }
        }
        // An empty note is skipped like null, so no blank line appears.
        if (!note.isNullOrEmpty()) {
            Text(note, style = MaterialTheme.typography.bodyMedium)
        }
    }
    // The divider is a sibling after the row, inset 20dp on each side.
    Dotted(Modifier.padding(horizontal = 20.dp))
}
