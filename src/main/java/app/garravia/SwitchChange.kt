/*
 * Wraps a switch's value change so the new value is always forwarded first, followed by a haptic
 * buzz when the switch turns on.
 */
package app.garravia

import android.view.View
import androidx.compose.runtime.MutableState

class SwitchChange(
  val onValueChange: (Boolean) -> Unit,
  val view: View,
  val haptic: MutableState<Boolean>,
  val caseId: Int,
) : (Boolean) -> Unit {
  public override operator fun invoke(checked: Boolean) {
    when (this.caseId) {
      0 -> {
        this.onValueChange.invoke(checked)
        // Turning the switch off never buzzes. Every caseId runs these same steps, and
        // `haptic.value` is read fresh on each call.
        if (checked) {
          buzz(this.view, 1, this.haptic.value)
        }
        return
      }
      else -> {
        this.onValueChange.invoke(checked)
        if (checked) {
          buzz(this.view, 1, this.haptic.value)
        }
        return
      }
    }
  }
}
