package app.garravia

import androidx.compose.ui.semantics.CustomAccessibilityAction
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.onClick
import androidx.compose.ui.semantics.onLongClick

// Sets the content description, the click and long-click actions and four custom accessibility actions.
class TouchSurfaceSemantics(@JvmField val description: String,
    @JvmField val selectLabel: String,
    @JvmField val holdSelectLabel: String,
    @JvmField val up: String,
    @JvmField val right: String,
    @JvmField val down: String,
    @JvmField val left: String,
    @JvmField val remote: Remote,
    @JvmField val controller: Controller) : (SemanticsPropertyReceiver) -> Unit {
    /**
     * Only caseId 1 of ControllerAction returns a Boolean, so the
     * unchecked cast on the long-click handler holds only for that id.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(configuration: SemanticsPropertyReceiver) {
        configuration.contentDescription = this.description
        configuration.onClick(this.selectLabel, PressButtonAction(this.remote, 10))
        configuration.onLongClick(this.holdSelectLabel, ControllerAction(this.controller, 1) as () -> Boolean)
        // The custom actions are listed up, right, down, left, and each label pairs with its own
        // PressButtonAction id: 11, 12, 13 and 1.
        configuration[SemanticsActions.CustomActions] = listOf(
            CustomAccessibilityAction(this.up, PressButtonAction(this.remote, 11)),
            CustomAccessibilityAction(this.right, PressButtonAction(this.remote, 12)),
            CustomAccessibilityAction(this.down, PressButtonAction(this.remote, 13)),
            CustomAccessibilityAction(this.left, PressButtonAction(this.remote, 1)))
    }
}

/** The touch surface's accessibility: its label, Select on click, a held Select on long click and the four arrows. */
fun SemanticsPropertyReceiver.touchSurfaceSemantics(
    touchSurface: String, select: String, holdSelect: String,
    up: String, down: String, left: String, right: String,
    remote: Remote, controller: Controller,
) = TouchSurfaceSemantics(touchSurface, select, holdSelect, up, right, down, left, remote, controller)(this)
