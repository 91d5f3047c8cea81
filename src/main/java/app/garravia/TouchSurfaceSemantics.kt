package app.garravia

import androidx.compose.ui.semantics.CustomAccessibilityAction
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.onClick
import androidx.compose.ui.semantics.onLongClick

// Sets the content description, the click and long-click actions and four custom accessibility actions.
class TouchSurfaceSemantics(@JvmField val description: String,
    @JvmField val activation: String,
    @JvmField val repaired: String,
    @JvmField val up: String,
    @JvmField val right: String,
    @JvmField val down: String,
    @JvmField val left: String,
    @JvmField val model: Remote,
    @JvmField val scope: Controller) : (SemanticsPropertyReceiver) -> Unit {
    /**
     * Only caseId 1 of ControllerAction returns a Boolean, so the
     * unchecked cast on the long-click handler holds only for that id.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(configuration: SemanticsPropertyReceiver) {
        val downLabel = this.down
        val upLabel = this.up
        val leftLabel = this.left
        val rightLabel = this.right
        configuration.contentDescription = this.description
        configuration.onClick(this.activation, PressButtonAction(this.model, 10))
        configuration.onLongClick(this.repaired, ControllerAction(this.scope, 1) as () -> Boolean)
        // The custom actions are listed up, right, down, left, and each label pairs with its own
        // PressButtonAction id: 11, 12, 13 and 1.
        configuration[SemanticsActions.CustomActions] = listOf(
            CustomAccessibilityAction(upLabel, PressButtonAction(this.model, 11)),
            CustomAccessibilityAction(rightLabel, PressButtonAction(this.model, 12)),
            CustomAccessibilityAction(downLabel, PressButtonAction(this.model, 13)),
            CustomAccessibilityAction(leftLabel, PressButtonAction(this.model, 1)))
    }
}

/** The touch surface's accessibility: its label, Select on click, a held Select on long click and the four arrows. */
fun SemanticsPropertyReceiver.touchSurfaceSemantics(
    touchSurface: String, select: String, holdSelect: String,
    up: String, down: String, left: String, right: String,
    remote: Remote, controller: Controller,
) = TouchSurfaceSemantics(touchSurface, select, holdSelect, up, right, down, left, remote, controller)(this)
