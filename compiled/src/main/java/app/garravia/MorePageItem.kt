/*
 * Draws one entry of the More list, picked by caseId. Each branch looks up its label string, then
 * takes the click action from the composition's remembered slot, building a MorePageSelect over go
 * only when the slot is empty or go has changed. It then passes the label and the action to Item.
 * The entry number and the page number are different scales, so each branch translates caseId into
 * the matching MorePageSelect case. The first argument must be a ComposerImpl and the second a
 * Number, or the casts throw.
 */
package app.garravia

import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.geometry.RectKt

// The More page's entries; each remembers its click action, which opens the matching page.
internal class MorePageItem(private val caseId: Int, private val go: (Page) -> Unit) : (Any?, Any?) -> Unit {
  override fun invoke(p1: Any?, p2: Any?) {
    val composer = p1 as ComposerImpl
    // When the low two bits of the change flags equal 2 and the composer is skipping, the entry
    // stays as already drawn. The group is skipped without reading resources or touching the
    // remembered action.
    if (((p2 as Number).toInt() and 3) == 2 && composer.skipping) {
      composer.skipToGroupEnd()
      return
    }
    // Entry to page case: 0 to 3 (Settings), 1 to 1 (Log), 2 to 2 (Forget), 3 to 6 (Advanced), 4
    // to 7 (Help), and any other value to 8, which MorePageSelect's else turns into About.
    when (caseId) {
      0 -> {
        val label = RectKt.stringResource(R.string.settings, composer)
        // Each branch opens a replace group with its own key, so the remembered action sits in
        // that branch's group. The group is closed with end(false) before Item composes.
        composer.startReplaceGroup(1286121800)
        val changed = composer.changed(go)
        var onClick = composer.rememberedValue()
        // Composer.Empty marks a slot not yet filled, so the first composition builds the action.
        // Later compositions reuse it unless changed reports a different go.
        if (changed || onClick === Composer.Empty) {
          onClick = MorePageSelect(3, go)
          composer.updateRememberedValue(onClick)
        }
        composer.end(false)
        // The cast relies on the slot holding the MorePageSelect stored just above.
        Item(label, null, null, false, onClick as () -> Unit, composer, 0, 14)
      }
      1 -> {
        val label = RectKt.stringResource(R.string.debug_log, composer)
        composer.startReplaceGroup(590249520)
        val changed = composer.changed(go)
        var onClick = composer.rememberedValue()
        if (changed || onClick === Composer.Empty) {
          onClick = MorePageSelect(1, go)
          composer.updateRememberedValue(onClick)
        }
        composer.end(false)
        Item(label, null, null, false, onClick as () -> Unit, composer, 0, 14)
      }
      2 -> {
        val label = RectKt.stringResource(R.string.forget_pairing, composer)
        composer.startReplaceGroup(364885287)
        val changed = composer.changed(go)
        var onClick = composer.rememberedValue()
        if (changed || onClick === Composer.Empty) {
          onClick = MorePageSelect(2, go)
          composer.updateRememberedValue(onClick)
        }
        composer.end(false)
        Item(label, null, null, false, onClick as () -> Unit, composer, 0, 14)
      }
      3 -> {
        val label = RectKt.stringResource(R.string.advanced, composer)
        composer.startReplaceGroup(1600130614)
        val changed = composer.changed(go)
        var onClick = composer.rememberedValue()
        if (changed || onClick === Composer.Empty) {
          onClick = MorePageSelect(6, go)
          composer.updateRememberedValue(onClick)
        }
        composer.end(false)
        Item(label, null, null, false, onClick as () -> Unit, composer, 0, 14)
      }
      4 -> {
        val label = RectKt.stringResource(R.string.help, composer)
        composer.startReplaceGroup(1600133010)
        val changed = composer.changed(go)
        var onClick = composer.rememberedValue()
        if (changed || onClick === Composer.Empty) {
          onClick = MorePageSelect(7, go)
          composer.updateRememberedValue(onClick)
        }
        composer.end(false)
        Item(label, null, null, false, onClick as () -> Unit, composer, 0, 14)
      }
      else -> {
        // Any caseId outside 0 to 4, negatives included, lands here and shows About.
        val label = RectKt.stringResource(R.string.about, composer)
        composer.startReplaceGroup(1600135315)
        val changed = composer.changed(go)
        var onClick = composer.rememberedValue()
        if (changed || onClick === Composer.Empty) {
          onClick = MorePageSelect(8, go)
          composer.updateRememberedValue(onClick)
        }
        composer.end(false)
        Item(label, null, null, false, onClick as () -> Unit, composer, 0, 14)
      }
    }
  }
}
