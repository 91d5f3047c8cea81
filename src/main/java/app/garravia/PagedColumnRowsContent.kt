/*
 * Composes either a paged column's rows, each in a full-width Column, or a captions Item whose
 * click runs a ControllerAction. RowPlacement reports each row's placement using the shared tops
 * map and placed state.
 */
package app.garravia

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onPlaced
import androidx.compose.ui.res.stringResource

@Suppress("UNCHECKED_CAST")
@Composable
fun PagedColumnRowsContent(rows: Any, tops: Any, placed: MutableState<*>, caseId: Int) {
    // caseId decides how rows, tops and placed are cast. Branch 0 lays out paged rows, and any
    // other value shows the captions item.
    when (caseId) {
        0 -> {
            for (row in rows as ArrayList<PagedScope.Row>) {
                // Keying by row.key keeps each row's remembered objects with that row when rows
                // are added, removed or reordered.
                key(row.key) {
                    val map = tops as HashMap<Any, Pair<Int, Int>>
                    // Remembered per map and row, so the effect object is rebuilt only when either
                    // changes. DisposableEffect restarts when map or row.key changes.
                    val effect = remember(map, row) { RowRemoval(6, map, row) }
                    DisposableEffect(map, row.key, effect)
                    val onRowPlaced = remember(map, row) {
                        RowPlacement(map, row, placed as MutableIntState, 4)
                    }
                    Column(Modifier.fillMaxWidth().onPlaced(onRowPlaced)) {
                        row.content()
                    }
                }
            }
        }
        else -> {
            val title = stringResource(R.string.captions)
            val caption = captionValue((tops as MutableState<Captions>).value)
            val value = placed.value as String
            val controller = rows as Controller
            val onClick = remember(controller) { ControllerAction(controller, 2) }
            // The remembered action is cast to a plain function type so it can be passed as
            // onClick.
            Item(title, caption, value, onClick = onClick as () -> Unit)
        }
    }
}
