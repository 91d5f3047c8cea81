package app.garravia

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource

/** Rows of the settings page: the hints and vibration toggles, then the touchpad mode choices. */
@Composable
private fun SettingsPageItemContent(
    classId: Int,
    remote: Remote,
    hints: MutableState<Any?>,
) { when (classId) {
     // hints must carry a Boolean for ids 0 and 1 and a Touchpad for every other id, or the cast
     // throws.
     0 -> {
            Item(title = stringResource(R.string.hints),
                detail = stringResource(
                    if (hints.value as Boolean) R.string.hints_on else R.string.hints_off
                ),
                onClick = { remote.setHints(!(hints.value as Boolean)) })
        }
     1 -> {
            // For id 1 the same state carries the vibration flag, read and inverted just like the
            // hints flag above.
            Item(title = stringResource(R.string.vibration),
                detail = stringResource(
                    if (hints.value as Boolean) R.string.vibration_on else R.string.vibration_off
                ),
                onClick = { remote.setVibration(!(hints.value as Boolean)) })
        }
     2 -> {
            Choice(label = stringResource(R.string.tp_swipe), detail = stringResource(R.string.tp_swipe_detail),
                selected = (hints.value as Touchpad == Touchpad.Swipe), onClick = { remote.setTouchpad(Touchpad.Swipe) })
        }
     3 -> {
            Choice(label = stringResource(R.string.tp_arrows), detail = stringResource(R.string.tp_arrows_detail),
                selected = (hints.value as Touchpad == Touchpad.Arrows), onClick = { remote.setTouchpad(Touchpad.Arrows) })
        }
     else -> {
            // Every id other than 0 to 3, including negative ones, lands here and shows the Both
            // choice.
            Choice(label = stringResource(R.string.tp_both), detail = stringResource(R.string.tp_both_detail),
                selected = (hints.value as Touchpad == Touchpad.Both), onClick = { remote.setTouchpad(Touchpad.Both) })
        }
    } }
