/*
 * Repeats a Header call with the captured title, back callback and box content, for the given
 * composer.
 */
package app.garravia

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl

class MainActivityLambda54(
  val `$title`: String,
  val `$onBack`: () -> Unit,
  val `$content`: Function3<BoxScope, Composer, Int, Unit>,
  val `$$changed`: Int,
  val `$$default`: Int,
) : Function2<ComposerImpl, Int, Unit> {
  public override operator fun invoke(composer: ComposerImpl, changed: Int) {
    // The captured flags are used with their low bit forced on, and `$$default` is passed through
    // so that omitted parameters stay defaulted.
    val changedFlags = AnchoredGroupPath.updateChangedFlags(this.`$$changed` or 1)
    Header(
      this.`$title`,
      this.`$onBack`,
      this.`$content`,
      composer,
      changedFlags,
      this.`$$default`,
    )
    return
  }
}
