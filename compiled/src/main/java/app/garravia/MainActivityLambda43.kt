/*
 * Replays a page composable with a given composer, calling SettingsPage for kind 0 and DevicePage
 * for any other kind, with the same three captured arguments.
 */
package app.garravia

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl

class MainActivityLambda43(
  val `$activity`: Remote,
  val `$tv`: Tv,
  val `$onNav`: (Any) -> Unit,
  val `$loadMore`: Int,
  val `$kindId`: Int,
) : Function2<ComposerImpl, Int, Unit> {
  public override operator fun invoke(composer: ComposerImpl, changed: Int) {
    when (this.`$kindId`) {
      0 -> {
        // `$loadMore` is used here as the changed bitmask, with its low bit forced on before
        // updateChangedFlags. The incoming `changed` argument is ignored.
        val changedFlags = AnchoredGroupPath.updateChangedFlags(this.`$loadMore` or 1)
        SettingsPage(
          this.`$activity`,
          this.`$tv`,
          this.`$onNav`,
          composer,
          changedFlags,
        )
        return
      }
      else -> {
        val changedFlags = AnchoredGroupPath.updateChangedFlags(this.`$loadMore` or 1)
        DevicePage(
          this.`$activity`,
          this.`$tv`,
          this.`$onNav`,
          composer,
          changedFlags,
        )
        return
      }
    }
  }
}
