/*
 * Sends field text to the TV after a pause and turns the result into a status message, which is
 * empty on success.
 */
package app.garravia

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

internal suspend fun sendTextAfterPause(controller: Controller, id: String, text: String, statusState: MutableState<String>) {
    // Each new text cancels the previous run, so only text left unchanged for 350 ms gets sent.
    delay(350)
    val status: String = when (controller.setText(id, text)) {
        TextResult.Sent -> ""
        // Each failure looks up a localized message through Words.source and throws if it was
        // never set.
        TextResult.FieldChanged -> (Words.source ?: error("Words.use wasn't called"))(R.string.kb_not_sent_field, emptyArray<Any>())
        TextResult.NoField -> (Words.source ?: error("Words.use wasn't called"))(R.string.kb_not_sent_no_field, emptyArray<Any>())
        TextResult.NotSent -> (Words.source ?: error("Words.use wasn't called"))(R.string.kb_not_sent_offline, emptyArray<Any>())
        TextResult.Uncertain -> (Words.source ?: error("Words.use wasn't called"))(R.string.kb_dropped, emptyArray<Any>())
    }
    // Never reached if the run is cancelled during the delay, so the status keeps its old value.
    statusState.value = status
}
