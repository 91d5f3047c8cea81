package app.garravia

import kotlinx.coroutines.launch

class ControllerAction(@JvmField val seat: Controller,
    @JvmField val caseId: Int) : () -> Any {
    override fun invoke(): Any {
        // Ids 0 and 2 both call tapCaptions. Only id 1 returns a Boolean, as the long-click
        // handler expects.
        return when (this.caseId) {
            0 -> {
                tapCaptions(this.seat)
                Unit
            }
            1 -> {
                this.seat.hold().release(false)
                // Reports the long click as handled.
                true
            }
            2 -> {
                tapCaptions(this.seat)
                Unit
            }
            else -> {
                this.seat.scope.launch { seat.checkPower() }
                Unit
            }
        }
    }
}
