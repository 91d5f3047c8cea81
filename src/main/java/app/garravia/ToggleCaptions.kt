package app.garravia

import kotlinx.coroutines.sync.withLock

/**
 * Sends the captions key, then reads the caption state back and notes what actually happened.
 * The note stays empty when the state changed and nothing went wrong.
 */
suspend fun Controller.toggleCaptions() {
    // Only a settled mode can be toggled; its code is compared with the read-back below.
    val before = (_captions.value as? Captions.Mode) ?: return
    // The lock is held from send through read-back, so the state read belongs to this command.
    commandLock.withLock {
        val live = this.live
        if (live == null) {
            _captionNote.value = words(R.string.cc_not_connected)
            return
        }
        // Switching stays shown until the read-back below replaces it.
        _captions.value = Captions.Switching
        _captionNote.value = ""

        var failure: String? = null
        try {
            // the reply itself is not used; the read-back below decides what happened
            live.request("_mcc", mapOf("_mcc" to 13, "_mcs" to 4), live.replyTimeoutMs)
        } catch (e: NotConnected) {
            // A lost link skips the read-back, so the state is left as Checking.
            _captions.value = Captions.Checking
            _captionNote.value = words(R.string.cc_not_connected)
            return
        } catch (e: Rejected) {
            // refused: the state is still read back below
            failure = words(R.string.cc_refused)
        } catch (e: NoReply) {
            // no answer: the state is still read back below
            failure = words(R.string.cc_no_answer)
        }

        // read back only over the same link the command went out on
        val read = if (this.live === live) readCaptions(live) else Result.failure(NotConnected())
        _captions.value = captionsFrom(read)

        val count = read.getOrNull()
        _captionNote.value = when {
            count == null ->
                if (failure != null) words(R.string.cc_unread_after, failure) else words(R.string.cc_unread)
            // A clean send whose read-back shows the old code is noted as unchanged; any new code
            // leaves the note empty.
            failure == null -> if (count == before.code) words(R.string.cc_unchanged) else ""
            else -> failure
        }
    }
}
