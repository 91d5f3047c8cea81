package app.garravia

import kotlinx.coroutines.flow.combine

internal class ControllerWatch(private val controller: Controller) {
    suspend fun run() {
        combine(controller._keyboard, controller._link, controller.foreground) { kb, link, fg ->
            Triple(kb, link, fg)
        }.collect { (kb, link, fg) ->
            val field = kb as? Keyboard.Field
            // Losing the field or the link always clears the prompt; while in background an
            // existing prompt is kept.
            if (field == null || link !is Link.Connected) {
                controller._prompt.value = null
            } else if (fg && field.id != controller.dismissedField) {
                controller._prompt.value = field.id
            }
        }
    }
}
