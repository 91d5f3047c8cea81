/*
 * Sends a relative skip as a labelled command; the sign of seconds picks the back or forward
 * label.
 */
package app.garravia

internal suspend fun Controller.sendSkip(seconds: Double) {
    // Throws before any command is sent when no word source is set.
    val words = source ?: throw IllegalStateException("Words.use wasn't called")
    // Zero seconds counts as a forward skip.
    command(words(if (seconds < 0) R.string.skip_back else R.string.skip_forward, arrayOf())) {
        it.request("_mcc", mapOf("_mcc" to 7, "_skpS" to seconds), it.replyTimeoutMs)
    }
}
