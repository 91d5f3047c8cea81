/*
 * Adapts a two-argument call into an Arrow call, taking the Composer from the first argument,
 * ignoring the second and forwarding the stored flag and both callbacks.
 */
package app.garravia

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

class PagingLambda20(
    private val flag: Boolean,
    private val onClick: () -> Unit,
    private val onLongClick: () -> Unit,
    private val changed: Int,
) : (Any?, Any?) -> Any? {
    override fun invoke(p1: Any?, p2: Any?): Any? {
        val composer = p1 as Composer

        // The change mask gets its lowest bit set before updateChangedFlags.
        Arrow(
            flag, onClick, onLongClick,
            composer,
            updateChangedFlags(changed or 1),
        )
        return Unit
    }
}
