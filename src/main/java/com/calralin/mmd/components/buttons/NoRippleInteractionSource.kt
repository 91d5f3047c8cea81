/*
 * An interaction source that never publishes anything, so indications and other collectors never
 * see presses, hovers or focus.
 */
package com.calralin.mmd.components.buttons

import androidx.compose.foundation.interaction.Interaction
import androidx.compose.foundation.interaction.MutableInteractionSource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow

class NoRippleInteractionSource() : MutableInteractionSource {

    override val interactions: Flow<Interaction>
        get() = emptyFlow()

    override suspend fun emit(interaction: Interaction) {
    }

    /**
     * Reports success even though the interaction is dropped, just as emit does.
     */
    override fun tryEmit(interaction: Interaction) = true
}
