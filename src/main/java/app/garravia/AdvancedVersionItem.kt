/*
 * Shows the client-version row; a click stores a fixed version string chosen by newer in state and
 * prefs, then restarts the controller.
 */
package app.garravia

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource

@Composable
internal fun AdvancedVersionItem(remote: Remote, newer: Boolean, versionState: State<String>) {
    // Keyed on remote and newer, so the click handler is rebuilt only when either changes.
    val onNewClient: () -> Unit = remember(remote, newer) {
        {
            val version: String = if (newer) "170.18" else "600.41.1"
            remote.clientVersion.value = version
            remote.prefs.edit().putString("clientVersion", version).apply()
            // Stopping before starting restarts the controller once the new version is stored.
            remote.controller.stop()
            remote.controller.start()
            Unit
        }
    }
    Item(stringResource(R.string.client), versionState.value, stringResource(if (newer) R.string.client_ios18 else R.string.client_standard), onClick = onNewClient)
}
