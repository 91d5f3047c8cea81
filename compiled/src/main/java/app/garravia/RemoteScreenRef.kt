package app.garravia

import androidx.compose.foundation.text.input.internal.LegacyAdaptingPlatformTextInputModifierNode
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Matrix

/** One-argument callback selected by [caseId]: page navigation for 0..3, screen mapping of a matrix otherwise. */
private class RemoteScreenRef(private val caseId: Int, private val target: Any) : Function1<Any?, Unit> {
    override fun invoke(p1: Any?) { when (caseId) {
        // navigate to the given page
        0 -> remoteScreenGo(target as MutableState<Page>, p1 as Page)
        // Ids 1 to 3 act exactly like 0. Target must be a MutableState<Page> and p1 a Page, or the
        // cast throws.
        1 -> remoteScreenGo(target as MutableState<Page>, p1 as Page)
        2 -> remoteScreenGo(target as MutableState<Page>, p1 as Page)
        3 -> remoteScreenGo(target as MutableState<Page>, p1 as Page)
        else -> {
            // map the matrix to screen space through the node's layout coordinates, if still attached
            val matrix = p1 as Matrix
            val node = target as LegacyAdaptingPlatformTextInputModifierNode
            // transformToScreen writes into the passed matrix. Null or detached coordinates leave
            // it unchanged.
            node.layoutCoordinates?.takeIf { it.isAttached }?.transformToScreen(matrix)
        }
    } }
}
