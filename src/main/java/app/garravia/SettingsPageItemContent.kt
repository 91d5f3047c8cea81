/*
 * Builds settings-page rows from a case number, reading one state whose value must be a Boolean
 * for cases 0 and 1 and a Touchpad otherwise, or the cast throws. Boolean rows show an on or off
 * label and send the negated value to remote when clicked. Touchpad choices mark themselves
 * selected when the state equals their style and send that style when clicked. The Touchpad page
 * feeds cases 2, 3 and 4 one shared state, so all three compare against the same style.
 */
package app.garravia

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource

/** Rows of the settings page: the hints and vibration toggles, then the touchpad mode choices. */
@Composable
internal fun SettingsPageItemContent(
    caseId: Int,
    remote: Remote,
    hints: State<*>,
) { when (caseId) {
     // A click reads the state at click time, so toggling twice sends true and then false only if
     // the state has been updated in between.
     0 -> {
            Item(stringResource(R.string.hints),
                stringResource(
                    if (hints.value as Boolean) R.string.hints_on else R.string.hints_off
                ),
                onClick = { remote.setHints(!(hints.value as Boolean)) })
        }
     1 -> {
            Item(stringResource(R.string.vibration),
                stringResource(
                    if (hints.value as Boolean) R.string.vibration_on else R.string.vibration_off
                ),
                onClick = { remote.setVibration(!(hints.value as Boolean)) })
        }
     // Cases 2 to 4 are exclusive: with the state at Arrows, only case 3 reports selected.
     2 -> {
            Choice(stringResource(R.string.tp_swipe), stringResource(R.string.tp_swipe_detail),
                selected = (hints.value as Touchpad == Touchpad.Swipe), onClick = { remote.setTouchpad(Touchpad.Swipe) })
        }
     3 -> {
            Choice(stringResource(R.string.tp_arrows), stringResource(R.string.tp_arrows_detail),
                selected = (hints.value as Touchpad == Touchpad.Arrows), onClick = { remote.setTouchpad(Touchpad.Arrows) })
        }
     else -> {
            Choice(stringResource(R.string.tp_both), stringResource(R.string.tp_both_detail),
                selected = (hints.value as Touchpad == Touchpad.Both), onClick = { remote.setTouchpad(Touchpad.Both) })
        }
    } }

/** The Touchpad page: one choice per touchpad style. */
fun PagedScope.touchpadScroll(remote: Remote, touch: Touchpad) {
    // This state holds the style given by touch and is not remembered, so every item on this page
    // reads the same instance.
    val style = mutableStateOf<Any?>(touch)
    item { SettingsPageItemContent(2, remote, style) }
    item { SettingsPageItemContent(3, remote, style) }
    item { SettingsPageItemContent(4, remote, style) }
}

// The Touchpad row of the settings page: the current style, opening the Touchpad page.
@Composable
internal fun TouchpadRow(go: (Page) -> Unit, touchpad: State<*>) {
    val style = when (touchpad.value as Touchpad) {
        Touchpad.Swipe -> R.string.tp_swipe
        Touchpad.Arrows -> R.string.tp_arrows
        Touchpad.Both -> R.string.tp_both
    }
    // remember(go) keeps the same click object until go changes.
    Item(stringResource(R.string.touchpad), stringResource(style), onClick = remember(go) { MorePageSelect(4, go) })
}

// The Device row of the settings page: the TV's name, opening the Device page.
@Composable
internal fun DeviceRow(tv: Tv, go: (Page) -> Unit) =
    Item(stringResource(R.string.device), tv.name, onClick = remember(go) { MorePageSelect(5, go) })
