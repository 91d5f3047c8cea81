/*
 * Runs one of three actions on a Remote, chosen by caseId. Id 0 submits the PIN held in state. Id
 * 1, and any other id, flip the Boolean in state and both set and persist it, as hints or as
 * vibration.
 */
package app.garravia

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.launch

class RemoteAction(
    private val remote: Remote,
    private val state: MutableState<*>,
    private val caseId: Int,
) : () -> Unit {
    override fun invoke() {
        when (caseId) {
            0 -> {
                val pin = state.value as String
                // Pairing can only finish while a TV is pairing over an open connection
                val tv = remote.pairing.value
                if (tv != null) {
                    val connection = remote.connection
                    if (connection != null) {
                        // The PIN is passed as it is held, with no length or format check.
                        remote.finishPairing(pin)
                    }
                }
            }

            1 -> {
                // The new value is the negation of the state, so true becomes false. The in-memory
                // flag and the "hints" preference receive the same value.
                val enabled = !(state.value as Boolean)
                remote.hints.value = enabled
                remote.prefs.edit().putBoolean("hints", enabled).apply()
            }

            else -> {
                // This branch mirrors the hints branch but writes vibration, and it catches every
                // caseId other than 0 and 1.
                val enabled = !(state.value as Boolean)
                remote.vibration.value = enabled
                remote.prefs.edit().putBoolean("vibration", enabled).apply()
            }
        }
    }
}
