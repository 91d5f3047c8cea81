/*
 * Adapts a call that receives a Composer as its first argument into a PagedColumn call, forwarding
 * the captured modifier, three flags, click callback and both change masks; the second argument is
 * never read.
 */
package app.garravia

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier

class PagingLambda2(
    private val modifier: Modifier,
    private val flag1: Boolean,
    private val flag2: Boolean,
    private val flag3: Boolean,
    private val onClick: (Boolean) -> Unit,
    private val changed: Int,
    private val changed1: Int,
) : (Any?, Any?) -> Any? {
    override fun invoke(p1: Any?, p2: Any?): Any? {
        val root = p1 as Composer

        // Only changed is adjusted: its lowest bit is set before updateChangedFlags, while
        // changed1 is passed through unchanged.
        PagedColumn(
            modifier,
            flag1,
            flag2,
            flag3,
            onClick,
            root,
            updateChangedFlags(changed or 1),
            changed1,
        )
        return Unit
    }
}
