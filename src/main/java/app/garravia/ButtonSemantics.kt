/*
 * Marks a semantics node as a Button carrying the given content description. It then adds click
 * actions when the node is enabled, or marks it disabled otherwise.
 */
package app.garravia

import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsConfiguration
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.disabled
import androidx.compose.ui.semantics.onClick
import androidx.compose.ui.semantics.onLongClick
import androidx.compose.ui.semantics.role

class ButtonSemantics(
  val contentDescription: String,
  val enabled: Boolean,
  val description: String?,
  val onLongClick: (() -> Unit)?,
  val onClick: () -> Unit,
) : Function1<SemanticsConfiguration, Unit> {
  public override operator fun invoke(it: SemanticsConfiguration) {
    it.role = Role.Button
    it.contentDescription = this.contentDescription
    // A disabled button gets no click or long-click action at all. The click action reuses
    // `contentDescription` as its label.
    if (this.enabled) {
      it.onClick(
        this.contentDescription,
        CallResult(this.onClick, 2) as () -> Boolean,
      )
      // A long-click action is added only when both `description` and `onLongClick` are non-null.
      // If either one is null, the node has a click action alone.
      val longClickLabel = this.description
      if (longClickLabel != null) {
        val longClick = this.onLongClick
        if (longClick != null)
          it.onLongClick(
            longClickLabel,
            CallResult(longClick, 3) as () -> Boolean,
          )
      }
    } else it.disabled()
  }
}
