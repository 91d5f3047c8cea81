package app.garravia

import androidx.compose.ui.semantics.SemanticsConfiguration
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.contentDescription

// Sets the text as content description (0, 1, 3), state description (2) or error (other).
class TextSemantics(@JvmField val text: String,
    @JvmField val caseId: Int) : (SemanticsConfiguration) -> Unit {
    override fun invoke(configuration: SemanticsConfiguration) {
        // Cases 0, 1 and 3 behave the same. Any value outside 0 to 3 marks the text as an error,
        // not as a description.
        when (caseId) {
            0 -> configuration.contentDescription = text
            1 -> configuration.contentDescription = text
            2 -> configuration[SemanticsProperties.StateDescription] = text
            3 -> configuration.contentDescription = text
            else -> {
                configuration[SemanticsProperties.Error] = text
            }
        }
    }
}
