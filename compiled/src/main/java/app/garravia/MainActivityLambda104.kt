/*
 * Renders a Choice from the stored title, description, selection state and click handler. The
 * first argument is used as the composer, and flags is passed with its lowest bit set.
 */
package app.garravia

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl

class MainActivityLambda104(
    private val title: String,
    private val description: String,
    private val selected: Boolean,
    private val onClick: () -> Unit,
    private val flags: Int,
) : Function2<Any?, Any?, Any> {
    override fun invoke(p1: Any?, p2: Any?): Any {
        Choice(
            title, description, selected,
            onClick, p1 as ComposerImpl, AnchoredGroupPath.updateChangedFlags(flags or 1),
        )
        return Unit
    }
}
