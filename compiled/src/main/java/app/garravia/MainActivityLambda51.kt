/*
 * Stores every argument of a RemoteButton call so that the call can be repeated later with
 * whatever composer is supplied.
 */
package app.garravia

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.Modifier

class MainActivityLambda51(
  val `$icon`: Glyph,
  val `$label`: String,
  val `$modifier`: Modifier,
  val `$enabled`: Boolean,
  val `$active`: Boolean,
  val `$large`: Boolean,
  val `$description`: String,
  val `$onClick`: () -> Unit,
  val `$onLongClick`: () -> Unit,
  val `$$changed`: Int,
  val `$$default`: Int,
) : Function2<ComposerImpl, Int, Unit> {
  public override operator fun invoke(composer: ComposerImpl, changed: Int) {
    // The low bit is forced on in `$$changed` and the incoming `changed` is ignored. `$$default`
    // is passed through untouched, so the same parameters count as defaulted as in the captured
    // call.
    val changedFlags = AnchoredGroupPath.updateChangedFlags(this.`$$changed` or 1)
    RemoteButton(
      this.`$icon`,
      this.`$label`,
      this.`$modifier`,
      this.`$enabled`,
      this.`$active`,
      this.`$large`,
      this.`$description`,
      this.`$onClick`,
      this.`$onLongClick`,
      composer,
      changedFlags,
      this.`$$default`,
    )
    return
  }
}
