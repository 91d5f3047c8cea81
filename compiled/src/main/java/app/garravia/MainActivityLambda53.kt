/*
 * Repeats a MorePage call with its four captured arguments under a new composer.
 */
package app.garravia

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl

class MainActivityLambda53(
  val `$activity`: Remote,
  val `$tv`: Power,
  val `$onBack`: (Any) -> Unit,
  val `$loadMore`: () -> Unit,
  val `$$changed`: Int,
) : Function2<ComposerImpl, Int, Unit> {
  public override operator fun invoke(composer: ComposerImpl, changed: Int) {
    // The incoming `changed` is ignored, and the captured flags are used with their low bit set.
    val changedFlags = AnchoredGroupPath.updateChangedFlags(this.`$$changed` or 1)
    MorePage(
      this.`$activity`,
      this.`$tv`,
      this.`$onBack`,
      this.`$loadMore`,
      composer,
      changedFlags,
    )
    return
  }
}
