package app.garravia

/** An accessibility action of the touch surface: presses the button [classId] names and reports it handled. */
class PressButtonAction(private val remote: Remote, private val classId: Int) : () -> Boolean {
    override fun invoke(): Boolean {
        remote.press(
            when (classId) {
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
