/*
 * Shows one TV detail row: 0 gives the name, 1 the model, and any other value the host address.
 */
package app.garravia

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

@Composable
internal fun DeviceField(tv: Tv, which: Int) {
    when (which) {
        0 -> Item(stringResource(R.string.name), tv.name)
        1 -> Item(stringResource(R.string.model), tv.model)
        else -> Item(stringResource(R.string.address), tv.host)
    }
}
