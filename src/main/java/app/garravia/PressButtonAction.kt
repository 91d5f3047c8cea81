package app.garravia

/** An accessibility action of the touch surface: presses the button [caseId] names and reports it handled. */
class PressButtonAction(private val remote: Remote, private val caseId: Int) : () -> Boolean {
    override fun invoke(): Boolean {
        remote.press(
            when (caseId) {
                10 -> Companion.Button.Select
                11 -> Companion.Button.Up
                12 -> Companion.Button.Right
                13 -> Companion.Button.Down
                else -> Companion.Button.Left
            }
        )
        return true
    }
}
