/*
 * Redraws TopIcon with the captured badge, texts, flags, color and callback when the composer
 * calls it back. The Int that the composer passes in is ignored.
 */
package app.garravia

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.graphics.Color

class MainActivityKtExternalSyntheticLambda85(@JvmField val badge: Glyph,
    @JvmField val label: String,
    @JvmField val expanded: Boolean,
    @JvmField val device: String,
    @JvmField val via: Boolean,
    @JvmField val contentDescription: String,
    @JvmField val palette: Long,
    @JvmField val channel: () -> Unit,
    @JvmField val observeChangesSynchronously: Int,
    @JvmField val labelIndex: Int) : (ComposerImpl, Int) -> Unit {
    override fun invoke(impl: ComposerImpl, ignored: Int) {
        // Only this first flag word gets its lowest bit set and goes through updateChangedFlags.
        // labelIndex is passed on unchanged.
        val changedFlags = AnchoredGroupPath.updateChangedFlags(observeChangesSynchronously or 1)
        // palette holds the packed color value.
        TopIcon(this.badge, this.label, this.expanded, this.device, this.via, this.contentDescription, Color(this.palette.toULong()), this.channel, impl, changedFlags, this.labelIndex)
    }
}
