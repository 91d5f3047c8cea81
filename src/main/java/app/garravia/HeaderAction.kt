package app.garravia

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.platform.SoftwareKeyboardController
import kotlinx.coroutines.Job

class HeaderAction private constructor(
    private val first: Any?,
    private val second: Any?,
    private val third: Any?,
    private val caseId: Int,
) : () -> Unit {
    constructor(
        first: Any?,
        second: Any?,
        state: State<*>,
        caseId: Int,
    ) : this(first, second, state as Any?, caseId)

    /**
     * Fixes caseId at 2 and stores remote first and goHub second, so the Home branch casts them
     * back in that order.
     */
    constructor(
        goHub: () -> Unit,
        remote: Remote,
        label: String,
    ) : this(remote, goHub, label, 2)

    override fun invoke() {
        when (caseId) {
            0 -> {
                if (first == Page.Keyboard) {
                    (second as () -> Unit).invoke()
                } else {
                    RemoteScreenBack(third as MutableState<List<Page>>)
                }
            }

            // Cancels a running job and hides the keyboard before the callback. Either may be
            // null, and a null one is skipped.
            1 -> {
                ((third as MutableState<*>).value as Job?)?.cancel(null)
                (first as SoftwareKeyboardController?)?.hide()
                (second as () -> Unit).invoke()
            }

            // goHub runs before the Home press is sent.
            2 -> {
                (second as () -> Unit).invoke()
                (first as Remote).press(Companion.Button.Home, 1000L, third as String)
            }

            else -> {
                // Unmuted, Muted and Unknown all toggle, Offline restarts the controller, and any
                // other value does nothing.
                when (((third as State<*>).value as Mute)) {
                    is Mute.Unmuted, Mute.Muted, is Mute.Unknown -> {
                        // Only one mute toggle may run at a time
                        val controller = first as Controller
                        // Only the first tap gets through while muteBusy is true. Further taps are
                        // dropped, not queued.
                        controller.toggleMute()
                    }

                    Mute.Offline -> {
                        (second as Remote).controller.start()
                    }

                    else -> Unit
                }
            }
        }
    }
}
