package app.garravia

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

@Composable
private fun DeviceField(tv: Tv, which: Int) {
    // Index 0 shows the name and 1 the model; any other index, even a negative one, shows the
    // host.
    when (which) {
        0 -> Item(title = stringResource(R.string.name), subtitle = tv.name)
        1 -> Item(title = stringResource(R.string.model), subtitle = tv.model)
        else -> Item(title = stringResource(R.string.address), subtitle = tv.host)
    }
}
