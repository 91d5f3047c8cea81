package app.garravia

import androidx.compose.ui.semantics.SemanticsConfiguration
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.contentDescription

// Sets the text as content description (0, 1, 3), state description (2) or error (other).
class TextSemantics(@JvmField val extra: String,
    @JvmField val source: Int) : (SemanticsConfiguration) -> Unit {
    override fun invoke(configuration: SemanticsConfiguration) {
        val code = this.extra
        // Sources 0, 1 and 3 behave the same. Any value outside 0 to 3 marks the text as an error,
        // not as a description.
        when (source) {
            0 -> configuration.contentDescription = code
            1 -> configuration.contentDescription = code
            2 -> configuration[SemanticsProperties.StateDescription] = code
            3 -> configuration.contentDescription = code
            else -> {
                configuration[SemanticsProperties.Error] = code
            }
        }
    }
}
