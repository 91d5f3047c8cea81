package app.garravia

import android.view.HapticFeedbackConstants
import android.view.View
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.res.stringResource
import com.calralin.mmd.ThemeMMDContent
import kotlinx.coroutines.launch

@Composable fun TvList(remote: Remote) {
    val items = remote.tvs.collectAsState()
    val status = remote.status.collectAsState()
    Header(stringResource(R.string.remote))
    val found = items.value
    // Keyed on the found list, so the book is re-read whenever a scan result changes.
    val known = remember(found) {
        val names = remote.book.all().map { name -> name.name }.distinct()
        // One known tv needs no ordering; only sort when there are several.
        if (names.size > 1) names.sorted() else names
    }
    // Known tvs that are not among the ones currently found.
    val slept = known.filter { name ->
        val live = items.value
        live.none { tv -> tv.name == name }
    }
    val searchDone = remember { mutableStateOf(false) }
    // Runs once on entry: searchDone turns true when the search has gone on for five seconds.
    LaunchedEffect(Unit) { TvListSearchedReset(searchDone)() }
    // With no known tvs this stays false, so an empty book never counts as all asleep.
    val allSlept = known.isNotEmpty() && slept.size == known.size
    // items and status are passed as State holders rather than values, so their later changes can
    // reach the content without rebuilding it. Rebuilding happens only when a key changes.
    val contents = remember(known, allSlept, slept, items, remote, status) {
        tvListContent(known, allSlept, slept, items, searchDone, remote, status)
    }
    Scrolling(contents)
}

// The list's rows: the intro while no TV is known, or notes on known TVs that don't answer, then
// one row per TV found, then the status.
fun tvListContent(known: List<String>, allSlept: Boolean, slept: List<String>, items: State<List<Tv>>, searchDone: MutableState<Boolean>,
    remote: Remote, status: State<String>): PagedScope.() -> Unit = {
    if (known.isEmpty()) {
        item { Column { Heading(stringResource(R.string.list_intro_title)); Note(stringResource(R.string.list_intro)) } }
        item { Note(stringResource(R.string.list_steps)) }
        if (items.value.isEmpty()) item { InfoRows(0, searchDone)() }
    } else if (allSlept && !searchDone.value) {
        item { ThemeMMDContent(5, ArrayList(slept))() }
    } else if (allSlept) {
        // A name is given only when exactly one TV is known.
        val name = slept.singleOrNull()
        item { AwayNote(name, 4) }
        if (items.value.isEmpty()) item { Note(stringResource(R.string.away_no_other)) } else item { AwayNote(name, 5) }
    } else {
        item { Heading(stringResource(R.string.choose_tv)) }
    }
    for (tv in items.value) item("tv:${tv.name}:${tv.host}") { TvRow(remote, tv) }
    if (status.value.isNotEmpty()) item { InfoRows(9, status)() }
}

// A found TV; tapping it pairs with it or connects to it.
@Composable
internal fun TvRow(remote: Remote, tv: Tv) = Item(tv.name, tv.model, onClick = TvAction(remote, tv, 1))

// When the search is over and no known TV answered: kind 4 says so, kind 5 heads the other TVs found.
@Composable
internal fun AwayNote(name: String?, kind: Int) {
    if (kind == 4) Note(if (name != null) stringResource(R.string.away, name) else stringResource(R.string.away_yours))
    else Heading(stringResource(R.string.choose_another))
}

@Composable
internal fun captionValue(captions: Captions): String = when (captions) {
    is Captions.Mode -> captionName(captions.code)
    Captions.Checking -> stringResource(R.string.checking)
    Captions.Switching -> stringResource(R.string.switching)
    is Captions.Unknown -> stringResource(R.string.unknown)
    is Captions.Unavailable -> stringResource(R.string.unavailable)
    Captions.Offline -> stringResource(R.string.offline)
}

@Composable
internal fun powerValue(power: Power): String = when (power) {
    Power.Awake -> stringResource(R.string.awake)
    Power.Asleep -> stringResource(R.string.asleep)
    is Power.Pending -> stringResource(if (power.toAwake) R.string.waking else R.string.sleeping)
    is Power.Unknown -> stringResource(R.string.unknown)
    Power.Offline -> stringResource(R.string.offline)
}

fun buzz(view: View, feedback: Int, enabled: Boolean) {
    if (enabled) {
        // This flag vibrates even when haptics are off system-wide. The enabled argument is the
        // only gate.
        view.performHapticFeedback(feedback, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING)
    }
}

@Composable
fun pressedState(): Pair<Boolean, (Boolean) -> Unit> {
    val pressed = remember { mutableStateOf(false) }
    val pressedAt = remember { mutableStateOf(0L) }
    val scope = rememberCoroutineScope()
    val value = pressed.value
    val onPress = remember(scope) {
        { down: Boolean ->
            scope.launch {
                if (down) {
                    pressedAt.value = System.currentTimeMillis()
                    pressed.value = true
                } else {
                    pressed.value = false
                }
            }
            Unit
        }
    }
    return Pair(value, onPress)
}

fun tapCaptions(controller: Controller) {
    val value = controller.captions.value
    // Ignore taps while a check or switch is in progress, or when captions can't be changed.
    if (value != Captions.Checking && value != Captions.Switching && value !is Captions.Unavailable) {
        controller.pressCaptions()
    }
}
