/*
 * Builds the Advanced page as a scrolling list. It collects the client version and the
 * controller's link, media, current and captions flows as Compose state, so a row recomposes
 * whenever its flow emits, and passes each state to InfoRows along with a row number.
 */
package app.garravia

import android.os.Process
import android.os.SystemClock
import android.text.format.DateUtils
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.res.stringResource

// The app's Advanced page: the client version, the connection's diagnostics, and the debug log.
@Composable
fun AdvancedPage(remote: Remote, go: (Page) -> Unit) {
    val controller = remote.controller
    val version = remote.clientVersion.collectAsState()
    val link = controller.link.collectAsState()
    val media = controller.media.collectAsState()
    val current = controller.current.collectAsState()
    val captions = controller.captions.collectAsState()
    // Uptime is measured from process start in whole seconds; for example, 3725 s is shown as
    // 1:02:05.
    val uptime = DateUtils.formatElapsedTime((SystemClock.elapsedRealtime() - Process.getStartElapsedRealtime()) / 1000)
    Scrolling {
        item { AdvancedVersionItem(remote, version.value != "170.18", version) }
        item { InfoRows(1, link)() }
        item { InfoRows(2, media)() }
        for (row in 3..6) item { InfoRows(row, current)() }
        item { InfoRows(7, captions)() }
        item { InfoRows(8, current)() }
        item { Item(stringResource(R.string.uptime), uptime, light = true) }
        item { PageRow(1, go) }
    }
}
