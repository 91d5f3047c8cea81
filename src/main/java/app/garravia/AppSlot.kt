/*
 * Slot 0 renders the app content; any other slot renders a row that disconnects the remote when
 * clicked.
 */
package app.garravia

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource

@Composable
private fun AppSlot(remote: Remote, slot: Int) {
    when (slot) {
        0 -> AppContent(remote)
        else -> Item(stringResource(R.string.choose_another), onClick = remember(remote) {
            { remote.disconnect() }
        })
    }
}
