/*
 * Wraps a Controller call as a no-argument callback, with caseId picking the action. Ids 0 and 2
 * tap captions, 1 releases the hold and returns true, and any other id launches checkPower in the
 * controller's scope.
 */
package app.garravia

import kotlinx.coroutines.launch

class ControllerAction(@JvmField val controller: Controller,
    @JvmField val caseId: Int) : () -> Any {
    override fun invoke(): Any {
        return when (this.caseId) {
            0 -> {
                tapCaptions(this.controller)
                Unit
            }
            1 -> {
                this.controller.hold().release(false)
                // Reports the long click as handled.
                true
            }
            2 -> {
                tapCaptions(this.controller)
                Unit
            }
            else -> {
                this.controller.scope.launch { controller.checkPower() }
                Unit
            }
        }
    }
}
