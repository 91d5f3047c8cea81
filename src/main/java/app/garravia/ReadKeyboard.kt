package app.garravia

/**
 * `_tiStart` starts text input: when a text field is open the reply's
 * `_c._tiD` carries it, and [Keyboard.Field] keeps its id and current
 * text; otherwise the keyboard is [Keyboard.NoField].
 *
 * [Controller.textBusy] is set for as long as the request is in flight.
 */
suspend fun Companion.readKeyboard(controller: Controller) {
    controller.textBusy = true
    try {
        // A reply that isn't a map throws here; a missing `_c` leaves content null and yields
        // NoField.
        val content = (request("_tiStart", emptyMap(), replyTimeoutMs) as Map<*, *>)["_c"] as? Map<*, *>
        controller._keyboard.value =
            when (val field = Rti.field(content?.get("_tiD") as? ByteArray)) {
                null -> Keyboard.NoField
                else -> Keyboard.Field(field.id, field.text)
            }
    } finally {
        // Cleared in finally so a failed or timed-out request never leaves text input marked busy.
        controller.textBusy = false
    }
}
