/*
 * Fills a PagedScope with eleven page items in a fixed order, and each item wraps a content lambda
 * built from the captured values. Invoking this with anything other than a PagedScope throws at
 * the cast.
 */
package app.garravia

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.ComposableLambdaImpl

class MainActivityLambda44(
  val `$enabled`: Boolean,
  val `$remote`: Remote,
  val `$version`: MutableState<Int>,
  val `$name`: MutableState<Int>,
  val `$auto`: MutableState<Int>,
  val `$about`: MutableState<Int>,
  val `$disabled`: MutableState<Int>,
  val `$uptime`: String,
  val `$loadMore`: (Any) -> Unit,
) : (Any?) -> Unit {
  public override operator fun invoke(it: Any?) {
    val scope = it as PagedScope
    scope.item(null, ComposableLambdaImpl(-2028761106,
        `MainActivityKt$AdvancedPage$1$1$1`(this.`$enabled`, this.`$remote`, this.`$version`), true))
    // The integer picks which TvList content renders, from 1 to 8 here. Items 3 to 6 and 8 all
    // read the same `$about` state, while item 7 reads `$disabled`.
    scope.item(null, ComposableLambdaImpl(1752558629, `MainActivityKt$TvList$2$1$1`(1, this.`$name`), true))
    scope.item(null, ComposableLambdaImpl(1787382566, `MainActivityKt$TvList$2$1$1`(2, this.`$auto`), true))
    // `$about` is read into a local once and shared by five items, so they all observe one state
    // object.
    val about = this.`$about`
    scope.item(null, ComposableLambdaImpl(1822206503, `MainActivityKt$TvList$2$1$1`(3, about), true))
    scope.item(null, ComposableLambdaImpl(1857030440, `MainActivityKt$TvList$2$1$1`(4, about), true))
    scope.item(null, ComposableLambdaImpl(1891854377, `MainActivityKt$TvList$2$1$1`(5, about), true))
    scope.item(null, ComposableLambdaImpl(1926678314, `MainActivityKt$TvList$2$1$1`(6, about), true))
    scope.item(null, ComposableLambdaImpl(1961502251, `MainActivityKt$TvList$2$1$1`(7, this.`$disabled`), true))
    scope.item(null, ComposableLambdaImpl(1996326188, `MainActivityKt$TvList$2$1$1`(8, about), true))
    // This item shows `$uptime` through the AboutPage content with selector 2. It is followed by
    // one last item that receives `$loadMore`.
    scope.item(null, ComposableLambdaImpl(2031150125, `AboutKt$AboutPage$1$1$1`(this.`$uptime`, 2), true))
    scope.item(null, ComposableLambdaImpl(81496615, `MainActivityKt$MorePage$2$1$4`(1, this.`$loadMore`), true))
    return
  }
}
