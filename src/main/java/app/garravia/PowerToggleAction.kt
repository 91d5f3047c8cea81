/*
 * Click action for the power entries: goes home first, then sets the controller's power to false
 * for case 0 and to true for any other case.
 */
package app.garravia

internal class PowerToggleAction(
  private val home: () -> Unit,
  private val controller: Controller,
  private val caseId: Int,
) : () -> Unit {
  override fun invoke() {
    when (caseId) {
      0 -> {
        home()
        controller.setPower(false)
      }
      else -> {
        home()
        controller.setPower(true)
      }
    }
  }
}
