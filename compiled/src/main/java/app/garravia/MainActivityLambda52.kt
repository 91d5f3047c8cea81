/*
 * Appends four page items to a PagedScope in order, passing controller and toggle states to the
 * first and power and navigation callbacks to the rest.
 */
package app.garravia

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.ComposableLambdaImpl

class MainActivityLambda52(
  val `$channel`: Controller,
  val `$volume`: MutableState<Boolean>,
  val `$mute`: MutableState<Boolean>,
  val `$topPadding`: () -> Unit,
  val `$activity`: Remote,
  val `$tv`: Power,
  val `$onBack`: (Any) -> Unit,
) : (Any?) -> Unit {
  public override operator fun invoke(it: Any?) {
    val scope = it as PagedScope
    scope.item(null, ComposableLambdaImpl(567803040,
        `PagingKt$PagedColumn$3$1$6$1`(this.`$channel`, this.`$volume`, this.`$mute`, 1), true))
    // The selector values 2 and 3 make the same AboutPage content class render different items
    // from different captures.
    scope.item(null, ComposableLambdaImpl(1421262423,
        `AboutKt$AboutPage$1$1$2`(2, this.`$topPadding`, this.`$activity`), true))
    scope.item(null, ComposableLambdaImpl(1614193624,
        `AboutKt$AboutPage$1$1$2`(3, this.`$tv`, this.`$onBack`), true))
    // The last item receives only `$onBack`, through selector 0.
    scope.item(null, ComposableLambdaImpl(1807124825, `MainActivityKt$MorePage$2$1$4`(0, this.`$onBack`), true))
    return
  }
}
