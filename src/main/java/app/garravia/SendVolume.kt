package app.garravia

/**
 * The write path used for mute: sends the target volume and returns the link it went over.
 */
suspend fun Companion.sendVolume(target: Double): Companion {
    // A failed request throws to the caller, and the reply is not used.
    request("_mcc", mapOf("_mcc" to 6, "_vol" to target), replyTimeoutMs)
    return this
}
