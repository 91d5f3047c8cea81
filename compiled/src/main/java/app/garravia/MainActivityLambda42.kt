/*
 * Acts as a callback that takes one untyped argument, and `$kindId` decides what it does; each
 * public constructor sets that kind. For kind 0 the argument must be a PagedScope, and seven page
 * items are appended to it. For kind 1 the argument must be a String, which is stored and may
 * start a background coroutine. The captured MutableStates are shared with whoever built this
 * callback, so writes made here are visible to them.
 */
package app.garravia

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.ComposableLambdaImpl
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

// Kind 0 fills the settings page, kind 1 handles text typed on the keyboard screen.
class MainActivityLambda42
/**
 * Holds the fields of both kinds together, and a kind leaves the fields it does not use as null.
 * Because of this, the `!!` calls in invoke only succeed for the kind that its constructor set.
 */
private constructor(
  val `$kindId`: Int,
  val `$remote`: Remote?,
  val `$editName`: MutableState<*>,
  val `$onEditName`: ((Any) -> Unit)?,
  val `$scanEnabled`: MutableState<*>,
  val `$scanJob`: MutableState<*>,
  val `$scanScope`: CoroutineScope?,
  val `$tv`: Tv?,
  val `$controller`: Controller?,
  val `$keyboardState`: MutableState<*>?,
) : (Any?) -> Unit {
  constructor(
    `$remote`: Remote,
    `$editName`: MutableState<*>,
    `$onEditName`: (Any) -> Unit,
    `$scanEnabled`: MutableState<*>,
    `$scanJob`: MutableState<*>,
    `$tv`: Tv,
  ) : this(0,
      `$remote`,
      `$editName`,
      `$onEditName`,
      `$scanEnabled`,
      `$scanJob`,
      null,
      `$tv`,
      null,
      null)

  constructor(
    `$scanScope`: CoroutineScope,
    `$editName`: MutableState<*>,
    `$scanEnabled`: MutableState<*>,
    `$scanJob`: MutableState<*>,
    `$controller`: Controller,
    `$keyboardState`: MutableState<*>,
  ) : this(1,
      null,
      `$editName`,
      null,
      `$scanEnabled`,
      `$scanJob`,
      `$scanScope`,
      null,
      `$controller`,
      `$keyboardState`)

  // Any `$kindId` other than 0 takes the text branch, and an argument of the wrong type throws
  // ClassCastException at the cast.
  public override fun invoke(it: Any?) {
    when (this.`$kindId`) {
      0 -> {
        val scope = it as PagedScope
        val remote = this.`$remote`!!
        val onEditName = this.`$onEditName`!!
        // Items appear on the page in call order. The first and third items share a content class
        // but receive different states and the selectors 0 and 1.
        scope.item(null, ComposableLambdaImpl(-1921902269,
            `MainActivityKt$SettingsPage$1$1$1`(remote, this.`$editName`, 0), true))
        scope.item(null, ComposableLambdaImpl(-1027916372,
            `AboutKt$AboutPage$1$1$2`(onEditName, this.`$scanEnabled`), true))
        scope.item(null, ComposableLambdaImpl(1324872459,
            `MainActivityKt$SettingsPage$1$1$1`(remote, this.`$scanJob`, 1), true))
        val tv = this.`$tv`!!
        scope.item(null, ComposableLambdaImpl(-617306006,
            `AboutKt$AboutPage$1$1$2`(5, tv, onEditName), true))
        scope.item(null, ComposableLambdaImpl(1735482825, `MainActivityKt$MorePage$2$1$4`(3, onEditName), true))
        scope.item(null, ComposableLambdaImpl(-206695640, `MainActivityKt$MorePage$2$1$4`(4, onEditName), true))
        scope.item(null, ComposableLambdaImpl(2146093191, `MainActivityKt$MorePage$2$1$4`(5, onEditName), true))
        return
      }
      else -> {
        val text = it as String
        @Suppress("UNCHECKED_CAST")
        (this.`$editName` as MutableState<String>).value = text
        // When this state holds null, the text is only stored and no coroutine is launched.
        val key = this.`$scanEnabled`.value as String?
        if (key != null) {
          @Suppress("UNCHECKED_CAST")
          val jobState = this.`$scanJob` as MutableState<Job?>
          // Only the latest input is sent; an earlier send still running is cancelled.
          jobState.value?.cancel(null)
          val block = `MainActivityKt$KeyboardScreen$6$1$1`(this.`$controller`!!, key, text,
              this.`$keyboardState`!!, null)
          // The new Job is stored so that the cancel above can reach it on the next call. The
          // block receives the same text that was just written to `$editName`.
          @Suppress("UNCHECKED_CAST")
          jobState.value = this.`$scanScope`!!.launch(block = block as suspend CoroutineScope.() -> Unit)
        }
        return
      }
    }
  }
}
