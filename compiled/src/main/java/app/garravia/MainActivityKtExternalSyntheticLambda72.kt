package app.garravia

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.ui.Modifier

// Recomposes Item (caseId 0) or StripButton (caseId 1) with the captured arguments.
class MainActivityKtExternalSyntheticLambda72 : (ComposerImpl, Int) -> Unit {
    override fun invoke(impl: ComposerImpl, ignored: Int) {
        // The lowest bit of changed is always set, while changed1 is passed on unchanged.
        val changedFlags = AnchoredGroupPath.updateChangedFlags(this.changed or 1)
        val kind = this.caseId
        when (kind) {
            // The casts are valid only because caseId comes from the matching constructor. A
            // mismatch throws ClassCastException.
            0 -> Item(this.text, this.secondary as String, this.content as String, this.enabled, this.onClick, impl, changedFlags, this.changed1)
            else -> StripButton(this.text, this.secondary as Modifier, this.enabled, this.onClick, this.content as ComposableLambdaImpl, impl, changedFlags, this.changed1)
        }
    }

    /**
     * Item form. caseId 0 means secondary and content hold Strings.
     */
    constructor(text: String, secondary: String, content: String, enabled: Boolean, onClick: () -> Unit, changed: Int, changed1: Int) {
        this.caseId = 0
        this.text = text
        this.secondary = secondary
        this.content = content
        this.enabled = enabled
        this.onClick = onClick
        this.changed = changed
        this.changed1 = changed1
    }

    /**
     * StripButton form. caseId 1 means secondary holds a Modifier and content holds a
     * ComposableLambdaImpl.
     */
    constructor(text: String, secondary: Modifier, enabled: Boolean, onClick: () -> Unit, content: ComposableLambdaImpl, changed: Int, changed1: Int) {
        this.caseId = 1
        this.text = text
        this.secondary = secondary
        this.enabled = enabled
        this.onClick = onClick
        this.content = content
        this.changed = changed
        this.changed1 = changed1
    }

    /**
     * Set once by the constructor, it decides which casts in invoke succeed.
     */
    @JvmField val caseId: Int
    // A String for Item, a Modifier for StripButton.
    @JvmField val secondary: Any
    // A String for Item, the content lambda for StripButton.
    @JvmField val content: Any
    @JvmField val changed: Int
    @JvmField val changed1: Int
    @JvmField val enabled: Boolean
    @JvmField val onClick: () -> Unit
    @JvmField val text: String
}
