package app.garravia

/**
 * Presses the Wake or Sleep button (`_hidC`) and waits for the reply;
 * returns this connection.
 */
suspend fun Companion.sendPowerCommand(awake: Boolean): Companion {
    val button = if (awake) Companion.Button.Wake else Companion.Button.Sleep
    val payload = mapOf("_hBtS" to 2, "_hidC" to button.code)
    // The reply is not used; this only waits for it or fails.
    request("_hidC", payload, replyTimeoutMs)
    return this
}
