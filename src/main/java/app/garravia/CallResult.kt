/*
 * Cases 0 and 5 read canBack and more from a nullable BarPlace, giving null when the source
 * returns null. Case 3 releases a Hold. Every other case discards the value and returns Unit for
 * case 1 and true otherwise.
 */
package app.garravia

/**
 * Runs source exactly once per call, then returns a result chosen by caseId.
 */
class CallResult(
    private val source: () -> Any?,
    private val caseId: Int,
) : () -> Any? {
    override fun invoke(): Any? = when (caseId) {
        0 -> {
            val p = source() as BarPlace?
            p?.canBack
        }

        1 -> run {
            source()

            Unit
        }

        2 -> run {
            source()

            true
        }

        3 -> run {
            val root = source()
            // A result that is not a Hold throws ClassCastException before release is called.
            val hold = root as Hold

            hold.release(false)
            true
        }

        4 -> run {
            source()

            true
        }

        5 -> {
            val p = source() as BarPlace?
            p?.more
        }

        6 -> run {
            source()

            true
        }

        else -> run {
            source()
            true
        }
    }
}
