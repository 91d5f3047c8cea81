/*
 * Holds a column scope, remote, tv and flags, and renders RemoteScreen with them when invoked,
 * casting the first argument to ComposerImpl.
 */
package app.garravia

import androidx.compose.foundation.layout.ColumnScopeInstance
import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl

class MainActivityLambda4(
    private val columnScope: ColumnScopeInstance,
    private val remote: Remote,
    private val tv: Tv,
    private val flags: Int,
    private val caseId: Int,
) : Function2<Any?, Any?, Any> {
    override fun invoke(p1: Any?, p2: Any?): Any {
        // Bit 0 of flags is always set before RemoteScreen receives them.
        RemoteScreen(
            columnScope, remote, tv, p1 as ComposerImpl,
            AnchoredGroupPath.updateChangedFlags(flags or 1),
        )
        // Unit is returned because invoke must return Any.
        return Unit
    }
}
