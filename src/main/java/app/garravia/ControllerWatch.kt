/*
 * Keeps the controller's prompt in step with the keyboard, link and foreground flows, and
 * re-evaluates whenever any one of them emits.
 */
package app.garravia

import kotlinx.coroutines.flow.combine

internal class ControllerWatch(private val controller: Controller) {
    suspend fun run() {
        combine(controller._keyboard, controller._link, controller.foreground) { currentKeyboard, link, fg ->
            Triple(currentKeyboard, link, fg)
        }.collect { (currentKeyboard, link, fg) ->
            val field = currentKeyboard as? Keyboard.Field
            if (field == null || link !is Link.Connected) {
                controller._prompt.value = null
            } else if (fg && field.id != controller.dismissedField) {
                controller._prompt.value = field.id
            }
        }
    }
}
