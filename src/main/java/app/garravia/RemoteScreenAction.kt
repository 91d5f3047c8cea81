/*
 * A click action whose behaviour is fixed by the constructor that builds it. The page-first
 * constructor sets caseId 0, the remote-first constructor sets 1, and the controller-first
 * constructor sets 2. Each constructor stores its state argument as valueState and its pageStack
 * as state. invoke reads valueState when called to choose an action on the controller, the remote
 * or the page stack.
 */
package app.garravia

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

class RemoteScreenAction private constructor(
    private val target: Any?,
    private val valueState: State<*>,
    private val controller: Controller,
    private val state: MutableState<*>,
    private val caseId: Int,
) : () -> Unit {
    constructor(
        page: Page,
        state: State<*>,
        controller: Controller,
        pageStack: MutableState<*>,
    ) : this(page, state, controller, pageStack, 0)

    constructor(
        remote: Remote,
        controller: Controller,
        state: MutableState<*>,
        pageStack: MutableState<*>,
    ) : this(remote, state, controller, pageStack, 1)

    /**
     * Uses the same slots as the remote-first constructor, but caseId 2 selects the power branch.
     */
    constructor(
        controller: Controller,
        remote: Remote,
        state: State<*>,
        pageStack: MutableState<*>,
    ) : this(remote, state, controller, pageStack, 2)

    override fun invoke() {
        if (caseId == 0) {
            // A non-null code is recorded as dismissedField and the prompt is cleared. The
            // Keyboard check below runs whether or not the code was null.
            val code = valueState.value as String?
            if (code != null) {
                controller.dismissedField = code
                controller._prompt.value = null
            }
            if (target == Page.Keyboard) RemoteScreenBack(state as MutableState<List<Page>>)
        } else if (caseId == 1) {
            // When the link is Connected, a non-empty String in state clears the notice to an
            // empty string. Any other link restarts the remote's controller.
            val currentLink = valueState.value
            if (currentLink is Link.Connected) {
                if ((state.value as String).length > 0) controller._notice.value = ""
            } else {
                (target as Remote).controller.start()
            }
        } else {
            // Awake turns power off and Asleep turns it on. Unknown opens the Power page, Offline
            // restarts the controller, and Pending does nothing.
            when (valueState.value as Power) {
                Power.Awake -> {
                    controller.setPower(false)
                }

                Power.Asleep -> {
                    controller.setPower(true)
                }

                is Power.Unknown -> {
                    RemoteScreenGo(state as MutableState<List<Page>>, Page.Power)
                }

                Power.Offline -> {
                    (target as Remote).controller.start()
                }

                is Power.Pending -> Unit
            }
        }
    }
}
