/*
 * Runs inside a row scope and emits three TopIcon buttons in order: mute, power and menu. The mute
 * and power buttons each keep a one-slot Boolean array in the composition, updated on every run
 * from the current state. Their icon or dimming therefore follows the last definite reading rather
 * than a passing one. Their click actions are remembered and rebuilt when the state holder,
 * controller or remote changes. A Mute value not matched by any branch closes its group and throws
 * StartupException.
 */
package app.garravia

import androidx.compose.foundation.layout.RowScopeInstance
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.RectKt
import androidx.startup.StartupException

// The header row's mute, power and menu buttons.
internal class RemoteHeader(private val muteState: MutableState<Mute>, private val controller: Controller, private val remote: Remote, private val powerState: MutableState<app.garravia.Power>, private val stackState: MutableState<MutableState<Page>>) : (Any?, Any?, Any?) -> Unit {
  override fun invoke(p1: Any?, p2: Any?, p3: Any?) {
    val row = p1 as RowScopeInstance
    val composer = p2 as ComposerImpl
    var changed = (p3 as Number).toInt()
    // When the caller passed no bits for the row scope, it is compared here: 4 means changed, 2
    // unchanged.
    if ((changed and 6) == 0) {
      changed = changed or (if (composer.changed(row)) 4 else 2)
    }
    if ((changed and 0x13) == 18 && composer.skipping) {
      composer.skipToGroupEnd()
      return
    }
    // Last known muted state; kept while the state is pending, unknown or unavailable.
    composer.startReplaceGroup(914222919)
    var remembered = composer.rememberedValue()
    if (remembered === Composer.Empty) {
      // The array is created once and then mutated in place, so writes below persist across
      // recompositions without triggering one.
      remembered = arrayOfNulls<Boolean>(1)
      composer.updateRememberedValue(remembered)
    }
    val cached = remembered as Array<Boolean?>
    composer.end(false)
    val mute = muteState.value
    // Example: Muted followed by Pending leaves true, so the muted speaker stays. Offline clears
    // the slot to null, which shows the plain speaker.
    if (mute == Mute.Muted) {
      cached[0] = true
    } else if (mute is Mute.Unmuted) {
      cached[0] = false
    } else if (mute == Mute.Offline) {
      cached[0] = null
    }
    val icon = when {
      cached[0] == true -> Glyph.SpeakerMuted
      else -> Glyph.Speaker
    }
    val label = RectKt.stringResource(R.string.mute, composer)
    val current = muteState.value
    // The value text is picked under an outer group, and each branch opens its own group. Moving
    // from one kind of state to another replaces only that branch's slots.
    composer.startReplaceGroup(-1659861154)
    val muteValue: String
    if (current == Mute.Muted) {
      composer.startReplaceGroup(29057956)
      muteValue = RectKt.stringResource(R.string.muted, composer)
      composer.end(false)
    } else if (current is Mute.Unmuted) {
      composer.startReplaceGroup(29059712)
      // The level is scaled to a whole percent and truncated: 0.456 becomes 45.
      muteValue = RectKt.stringResource(R.string.sound_on, arrayOf<Any>((current.level * 100).toInt()), composer)
      composer.end(false)
    } else if (current is Mute.Pending) {
      composer.startReplaceGroup(29062347)
      muteValue = RectKt.stringResource(if (current.toMuted) R.string.muting else R.string.unmuting, composer)
      composer.end(false)
    } else if (current is Mute.Unknown) {
      composer.startReplaceGroup(29065286)
      muteValue = RectKt.stringResource(R.string.unknown, composer)
      composer.end(false)
    } else if (current is Mute.Unavailable) {
      composer.startReplaceGroup(29067210)
      muteValue = RectKt.stringResource(R.string.unavailable, composer)
      composer.end(false)
    } else {
      // Any remaining value other than Offline opens and closes a group, so groups stay balanced,
      // and then throws.
      if (current != Mute.Offline) {
        composer.startReplaceGroup(29057412)
        composer.end(false)
        throw StartupException()
      }
      composer.startReplaceGroup(29069190)
      muteValue = RectKt.stringResource(R.string.offline, composer)
      composer.end(false)
    }
    composer.end(false)
    // Dimming reads the live state, not the cached one: Unavailable and Offline dim, while Pending
    // does not.
    val dimmed = muteState.value is Mute.Unavailable || muteState.value == Mute.Offline
    val subLabel = when {
      muteState.value is Mute.Unknown -> "?"
      else -> ""
    }
    // enabled is false only for Unavailable and Pending. Offline, Unknown, Muted and Unmuted all
    // pass true.
    val enabled = muteState.value !is Mute.Unavailable && muteState.value !is Mute.Pending
    composer.startReplaceGroup(914243883)
    val muteChanged = composer.changed(muteState) or composer.changedInstance(controller) or composer.changedInstance(remote)
    var onClick = composer.rememberedValue()
    if (muteChanged || onClick === Composer.Empty) {
      onClick = { mute(controller, remote, muteState) }
      composer.updateRememberedValue(onClick)
    }
    composer.end(false)
    TopIcon(icon, label, dimmed, subLabel, enabled, muteValue, 0L, onClick as () -> Unit, composer, 0, 64)
    // Last known awake state; kept while the state is pending or unknown.
    composer.startReplaceGroup(914259527)
    var remembered3 = composer.rememberedValue()
    if (remembered3 === Composer.Empty) {
      remembered3 = arrayOfNulls<Boolean>(1)
      composer.updateRememberedValue(remembered3)
    }
    val cached3 = remembered3 as Array<Boolean?>
    composer.end(false)
    val power = powerState.value
    if (power == Power.Awake) {
      cached3[0] = true
    } else if (power == Power.Asleep) {
      cached3[0] = false
    } else if (power == Power.Offline) {
      cached3[0] = null
    }
    val glyph = Glyph.Power
    val label2 = RectKt.stringResource(R.string.power, composer)
    val value2 = powerValue(powerState.value, composer)
    // Power dims from the cached reading, so anything but a last known Awake dims it. For example,
    // Asleep, Offline, or Unknown before any Awake was seen all dim, while Pending right after
    // Awake does not.
    val dimmed2 = cached3[0] != true
    val subLabel2 = when {
      powerState.value is Power.Unknown -> "?"
      else -> ""
    }
    // Only Pending disables the power button. Unknown shows ? but stays clickable.
    val enabled2 = powerState.value !is Power.Pending
    composer.startReplaceGroup(914272642)
    val powerChanged = composer.changed(powerState) or composer.changedInstance(controller) or composer.changedInstance(remote)
    var onClick2 = composer.rememberedValue()
    if (powerChanged || onClick2 === Composer.Empty) {
      onClick2 = { powerControl(controller, remote, powerState, stackState) }
      composer.updateRememberedValue(onClick2)
    }
    composer.end(false)
    TopIcon(glyph, label2, dimmed2, subLabel2, enabled2, value2, 0L, onClick2 as () -> Unit, composer, 6, 64)
    val icon2 = Glyph.Sliders
    val label3 = RectKt.stringResource(R.string.menu, composer)
    val subLabel3 = ""
    val first3 = false
    val value3: String? = null
    composer.startReplaceGroup(914286547)
    var onClick3 = composer.rememberedValue()
    // Unlike the mute and power actions, this one is built only when the slot is empty, with no
    // changed check on stackState.
    if (onClick3 === Composer.Empty) {
      onClick3 = { openMore(stackState) }
      composer.updateRememberedValue(onClick3)
    }
    composer.end(false)
    TopIcon(icon2, label3, first3, subLabel3, first3, value3, 0L, onClick3 as () -> Unit, composer, 12586374, 112)
  }
}
