/*
 * Handles a back press. An overlay or the Keyboard page runs onClick, the Main page disconnects
 * the remote, and any other page passes the page-list state to RemoteScreenBack.
 */
package app.garravia

import androidx.compose.runtime.MutableState

class BackPress(
    private val inOverlay: Boolean,
    private val page: Page,
    private val onClick: () -> Unit,
    private val remote: Remote,
    private val state: MutableState<*>,
) : () -> Unit {
    override fun invoke() {
        if (inOverlay) {
            onClick()
        } else if (page == Page.Keyboard) {
            onClick()
        } else if (page == Page.Main) {
            remote.disconnect()
        } else {
            RemoteScreenBack(state as MutableState<List<Page>>)
        }
    }
}
