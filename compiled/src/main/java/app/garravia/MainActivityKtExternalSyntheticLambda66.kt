/*
 * Redraws a composable with the captured name and modifier when the composer calls it back. A
 * passport of 0 selects Note, and any other value selects Arrow.
 */
package app.garravia

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.Modifier

class MainActivityKtExternalSyntheticLambda66(@JvmField val name: String,
    @JvmField val code: Modifier,
    @JvmField val buy: Int,
    @JvmField val passport: Int) : (ComposerImpl, Int) -> Unit {
    override fun invoke(impl: ComposerImpl, ignored: Int) {
        when (this.passport) {
            0 -> {
                // Both branches set the lowest bit of buy before passing it to updateChangedFlags.
                val changedFlags = AnchoredGroupPath.updateChangedFlags(buy or 1)
                Note(this.name, this.code, impl, changedFlags)
            }
            else -> {
                val changedFlags = AnchoredGroupPath.updateChangedFlags(buy or 1)
                Arrow(this.name, this.code, impl, changedFlags)
            }
        }
    }
}
