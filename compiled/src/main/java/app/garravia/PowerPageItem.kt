/*
 * Draws one of two entries by caseId. Case 0 gives the sleep label with PowerToggleAction case 0,
 * and any other value gives the wake label with case 1. The action is remembered and rebuilt only
 * when the slot is empty or when home or controller has changed. Item then receives the label, a
 * null sub-label, false and the action.
 */
package app.garravia

import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.geometry.RectKt

// The power page's sleep and wake entries; each goes home, then sets the power state.
internal class PowerPageItem(
  private val home: () -> Unit,
  private val controller: Controller,
  private val caseId: Int,
) : (Any?, Any?) -> Unit {
  override fun invoke(p1: Any?, p2: Any?) {
    val composer = p1 as ComposerImpl
    if (((p2 as Number).toInt() and 3) == 2 && composer.skipping) {
      composer.skipToGroupEnd()
      return
    }
    when (caseId) {
      0 -> {
        val label = RectKt.stringResource(R.string.sleep, composer)
        composer.startReplaceGroup(58281148)
        // home is compared with changed, but controller with changedInstance, so a different
        // controller object rebuilds the action.
        val changed = composer.changed(home) or composer.changedInstance(controller)
        var onClick = composer.rememberedValue()
        if (changed || onClick === Composer.Empty) {
          onClick = PowerToggleAction(home, controller, 0)
          composer.updateRememberedValue(onClick)
        }
        composer.end(false)
        val subLabel: String? = null
        val first = false
        Item(label, subLabel, null, first, onClick as () -> Unit, composer, 0, 14)
      }
      else -> {
        val label = RectKt.stringResource(R.string.wake, composer)
        composer.startReplaceGroup(58283803)
        val changed = composer.changed(home) or composer.changedInstance(controller)
        var onClick = composer.rememberedValue()
        if (changed || onClick === Composer.Empty) {
          onClick = PowerToggleAction(home, controller, 1)
          composer.updateRememberedValue(onClick)
        }
        composer.end(false)
        val subLabel: String? = null
        val first = false
        Item(label, subLabel, null, first, onClick as () -> Unit, composer, 0, 14)
      }
    }
  }
}
