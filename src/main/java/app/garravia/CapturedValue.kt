package app.garravia

import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.State
import kotlin.jvm.internal.Ref

class CapturedValue(
    private val caseId: Int,
    private val captured: Any,
) : () -> Any? {

    override fun invoke(): Any? {
        // caseId fixes how captured is cast. A mismatched captured type throws
        // ClassCastException.
        return when (caseId) {
            0 -> (captured as State<*>).value
            1 -> (captured as ScrollState).maxValue
            else -> {
                (captured as Ref.FloatRef).element = 0.0f
                Unit
            }
        }
    }
}
