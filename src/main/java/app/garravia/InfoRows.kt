/*
 * Draws one row of a list from a single piece of observed state, chosen by caseId. invoke casts
 * rowState.value to the type its case expects and resolves a label and a value text from string
 * resources. It passes cases 0 and else to Note and every other case to Item, with the none text
 * standing in for missing data. Because rowState.value is read during composition, the row is
 * redrawn when that state changes.
 */
package app.garravia

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

// Content of the TV list's note and diagnostics rows; caseId picks which one is drawn.
internal class InfoRows(
    val caseId: Int,
    val rowState: State<*>,
) {


    /**
     * caseId decides what type rowState must hold: Boolean for 0, Link for 1, MediaControls or
     * null for 2, Captions for 7, String above 8, NowPlayingInfo or null otherwise.
     */
    @Composable
    operator fun invoke() {
    
        // Each branch casts rowState.value without checking it first, so a value of another type
        // throws at the cast.
        when (caseId) {
            // Until rowState is true, the note says the search is still going rather than that
            // nothing was found.
            0 -> {Note(stringResource(if (rowState.value as Boolean) R.string.list_none_found else R.string.list_looking),null)}
            // Case 1 is the only branch that draws two pieces: a heading followed by the
            // connection row.
            1 -> {
                    Column {
                        // remember keeps the same semantics lambda across recompositions, and
                        // heading() marks the label as a heading for accessibility services.
                        stringResource(R.string.diagnostics).also{rowLabel->
                            MaterialTheme.typography.labelLarge.let { labelStyle ->
                                remember<SemanticsPropertyReceiver.() -> Unit> { { heading() } }.let { semantics ->
                                    Text(text = rowLabel,
                                        modifier = Modifier.padding(  start = 20.dp, top = 24.dp, end = 20.dp, bottom = 4.dp).semantics(properties = semantics),
                                        fontWeight = FontWeight.Bold, style = labelStyle)
                                } } }
                            // The cast is to Link? so null passes it, but null then reaches the
                            // else branch and throws NoWhenBranchMatchedException.
                            stringResource(R.string.connection).also { rowLabel ->
                                when (rowState.value as Link?) {
                                    Link.Connected -> R.string.connected; Link.Connecting -> R.string.connecting
                                    // Failed is matched with is, so every Failed instance shows
                                    // the same text whatever it holds.
                                    Link.Idle -> R.string.offline; is Link.Failed -> R.string.failed
                                    else -> throw NoWhenBranchMatchedException()
                                }.let { valueRes ->
                                    stringResource(valueRes)
                                }.let { valueText ->
                                    Item(rowLabel, valueText, null, true, null)
                                } } }}
            2 -> {
                    // Flags are shown in upper-case hex padded to four digits, so 26 becomes
                    // 0x001A; a null MediaControls or null flags shows the none text.
                    stringResource(R.string.media_flags).also{rowLabel->
                        (rowState.value as MediaControls?)?.flags?.let { "0x%04X".format(it) }.let{rowText->
                            rowText ?: stringResource(R.string.none) }.let { valueText->
                            Item(rowLabel, valueText, null, true, null) }}}
            3 -> {
                    // Only whether a player is present is shown, never the player itself.
                    stringResource(R.string.player).also{rowLabel->
                        stringResource(if ((rowState.value as NowPlayingInfo?)?.player != null) R.string.reported else R.string.none).also{ rowText->
                            Item(rowLabel, rowText, null, true, null) }}}
            4 -> {
                    // The rate is formatted to one decimal place with the default locale, so 2.0
                    // shows as 2.0 or as 2,0 depending on that locale.
                    stringResource(R.string.playback_rate).let{rowLabel->
                        (rowState.value as NowPlayingInfo?)?.rate?.let{ rateValue->"%.1f".format(rateValue) }.let{ rowText->
                            rowText ?: stringResource(R.string.none) }.let{ shownText->
                            Item(rowLabel, shownText, null, true, null) } }}
            5 -> {
                    // The state is shown through its own toString.
                    stringResource(R.string.playback_state).also {rowLabel->
                        (rowState.value as NowPlayingInfo?)?.state?.toString().let{
                            rowText->
                            Item(rowLabel, rowText ?: stringResource(R.string.none), null, true, null)
                        }}}
            6 -> {
                    // A null captionOptions gets its own text, so not saying is kept apart from
                    // saying no.
                    stringResource(R.string.captions_offered).also {rowLabel->
                        when ((rowState.value as NowPlayingInfo?)?.captionOptions) {
                            true -> {  R.string.yes }
                            false -> {R.string.no}
                            null -> { R.string.not_said}
                        }.let{resId->
                            stringResource(resId).let{rowText->
                                Item(rowLabel, rowText, null, true, null) }}}}
            7 -> {
                    // The cast here is non-null, so a null value throws instead of showing the
                    // none text.
                    stringResource(R.string.captions).also{ rowLabel->
                        captionValue(rowState.value as Captions).let{ rowText->
                            Item(rowLabel, rowText, null, true, null) }}}
            8 -> {
                    // Integer division truncates, so an age of 12999 ms shows as 12 seconds. The
                    // age is computed when this row composes and changes only when a recomposition
                    // runs.
                    stringResource(R.string.last_update).also{rowLabel->
                        (rowState.value as NowPlayingInfo?)?.let{
                            (System.currentTimeMillis() - it.receivedAt)/1_000 }?.let{ ageSeconds->stringResource(R.string.seconds_ago, ageSeconds.toInt()) }.let{rowText->
                            rowText?: stringResource(R.string.none) }.let { shownText->
                            Item(rowLabel, shownText, null, true, null) }}}
            else -> {
                    // Every caseId outside 0 to 8 lands here, negative values included, and draws
                    // rowState as a note.
                    Note(rowState.value as String, null)}
        }

    }
}
