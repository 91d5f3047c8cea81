package app.garravia

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.delay

// The main screen: a stack of pages. The Main page shows the status line, the trackpad and the
// bottom row of controls; every other page gets a title bar with a back arrow.
@Composable
internal fun ColumnScope.RemoteScreen(remote: Remote, tv: Tv) {
	val controller = remote.controller

	val link by controller.link.collectAsState()
	val notice by controller.notice.collectAsState()
	val powerState = controller.power.collectAsState()
	val power by powerState
	val muteState = controller.mute.collectAsState()
	val promptState = controller.prompt.collectAsState()
	val prompt by promptState

	// The page stack: the last entry is the page showing, Back pops a level.
	val stack = remember { mutableStateOf(listOf(Page.Main)) }

	// Add a page on top. Pushing the same page twice is left to the caller to avoid.
	fun push(target: Page) {
		// Assigning a new list, not changing the old one, is what makes the stack state recompose.
		stack.value += target
	}

	// Go back a level, or to the Main root from a root page.
	fun pop() {
		val current = stack.value
		// Popping a root page returns to Main, so the stack never becomes empty and last() below
		// always has a page.
		stack.value = if (current.size > 1) current.dropLast(1) else listOf(Page.Main)
	}

	// Back to the Main page alone, dropping every other page.
	fun home() {
		stack.value = listOf(Page.Main)
	}

	val page = stack.value.last()
	// The keyboard replaces the Main controls only while a prompt is pending; other pages ignore
	// the prompt.
	val using = page == Page.Main && prompt != null

	// On Main with a prompt, clearing the prompt closes the keyboard without changing the stack;
	// on the Keyboard page it also goes back a level.
	val exit: () -> Unit = RemoteScreenAction(page, promptState, controller, stack)

	// While typing or on the Keyboard page, Back closes the keyboard; on Main it disconnects, back to
	// the TV list; otherwise it goes up a level.
	BackHandler(onBack = BackPress(using, page, exit, remote, stack))

	// A sub-page gets a title bar carrying a back arrow; the Main controls page keeps its own header.
	if (page != Page.Main) Header(stringResource(page.title), HeaderAction(page, exit, stack, 0))

	when (page) {
		Page.Main -> {
			Header(
				stringResource(R.string.remote),
				content = { HeaderIcons(remote, muteState, powerState, stack) }
			)
			// Keying on the prompt starts a fresh keyboard state for each new prompt.
			if (using) key(prompt) { KeyboardScreen(remote, prompt, exit) }
			else {
				// Whether the "connecting" text may show; set once a connection attempt lasts a while.
				val retry = remember { mutableStateOf(false) }
				// A new link value cancels a running delay and hides the text again, so it appears
				// only after 3000 ms of an unbroken Connecting state.
				LaunchedEffect(link) {
					retry.value = false
					if (link == Link.Connecting) {
						delay(3000)
						retry.value = true
					}
				}
				val connecting = stringResource(R.string.connecting)
				val tapToRetry = stringResource(R.string.tap_to_retry)
				// An empty message hides the text and disables the tap. A failure reads as its
				// message plus " " and the retry hint, unless the wrong TV was found.
				val message = when (val linkValue = link) {
					Link.Idle -> ""
					Link.Connecting -> if (retry.value) connecting else ""
					Link.Connected -> notice
					is Link.Failed ->
						linkValue.message + if (linkValue.wrongTv) "" else " " + tapToRetry
				}
				// The whole status line is tappable while it shows a message.
				Box(
					modifier = Modifier
						.fillMaxWidth()
						.height(24.dp)
						.clickable(enabled = message.isNotEmpty(), onClick = { controller.attempt() })
						.padding(horizontal = 16.dp),
					contentAlignment = Alignment.Center
				) {
					if (message.isNotEmpty()) Text(
						message,
						style = MaterialTheme.typography.labelMedium,
						textAlign = TextAlign.Center,
						overflow = TextOverflow.Ellipsis,
						maxLines = 1
					)
				}
				// The trackpad takes the remaining height.
				TouchSurface(
					remote = remote,
					modifier = Modifier.weight(1f).fillMaxWidth().padding(horizontal = 20.dp),
					onOpenKeyboard = { push(Page.Keyboard) }
				)

				// The bottom row: three controls sharing the width equally.
				Row(
					modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 16.dp),
					horizontalArrangement = Arrangement.spacedBy(12.dp),
					verticalAlignment = Alignment.Top
				) {
					val controlCenterLabel = stringResource(R.string.control_center)
					RemoteButton(
						Glyph.Back, stringResource(R.string.back), Modifier.weight(1f),
						onActivate = { remote.press(Companion.Button.Menu) }
					)
					RemoteButton(
						Glyph.Tv, stringResource(R.string.btn_tv), Modifier.weight(1f),
						holdLabel = controlCenterLabel, onHold = { remote.press(Companion.Button.Home, 1000L, controlCenterLabel) },
						onActivate = { remote.press(Companion.Button.Home) }
					)
					RemoteButton(
						Glyph.PlayPause, stringResource(R.string.btn_play_pause), Modifier.weight(1f),
						onActivate = { remote.press(Companion.Button.PlayPause) }
					)
				}
			}
		}

		Page.More -> MorePage(remote, power, ::push, ::home)
		Page.Power -> PowerPage(remote, power, ::home)
		Page.Settings -> SettingsPage(remote, tv, ::push)
		Page.Device -> DevicePage(remote, tv, ::push)
		Page.Forget -> ForgetPage(remote, tv, { pop() })
		Page.Advanced -> AdvancedPage(remote, ::push)
		Page.Help -> HelpPage()
		// Without a prompt the fixed key "manual" keeps one keyboard state for a manually opened
		// page.
		Page.Keyboard -> key(prompt ?: "manual") { KeyboardScreen(remote, prompt, exit) }
		Page.Log -> LogPage()
		Page.About -> AboutPage({ push(it) }, { pop() })
		Page.Touchpad -> TouchpadPage(remote)
		Page.Privacy -> DocumentPage(Document.Privacy)
		Page.Terms -> DocumentPage(Document.Terms)
		Page.Licences -> DocumentPage(Document.Licences)
		Page.Coffee -> CoffeePage()
	}
}

// The header row's mute, power and menu buttons.
@Composable
private fun HeaderIcons(remote: Remote, muteState: State<Mute>, powerState: State<Power>, stack: MutableState<List<Page>>) {
	val controller = remote.controller
	// Last known muted state: Muted and Unmuted update it, Offline clears it, other states keep it.
	val muted = remember { arrayOfNulls<Boolean>(1) }
	val mute = muteState.value
	if (mute == Mute.Muted) muted[0] = true else if (mute is Mute.Unmuted) muted[0] = false else if (mute == Mute.Offline) muted[0] = null
	val muteValue = when (mute) {
		Mute.Muted -> stringResource(R.string.muted)
		// The level is scaled to a whole percent and truncated: 0.42 shows 42 and 0.999 shows 99.
		is Mute.Unmuted -> stringResource(R.string.sound_on, (mute.level * 100).toInt())
		is Mute.Pending -> stringResource(if (mute.toMuted) R.string.muting else R.string.unmuting)
		is Mute.Unknown -> stringResource(R.string.unknown)
		is Mute.Unavailable -> mute.reason
		Mute.Offline -> stringResource(R.string.offline)
	}
	// Unavailable and Offline dim the button; Pending disables it so a second toggle cannot start
	// before the first settles. A tap toggles, or reconnects when offline.
	TopIcon(
		if (muted[0] == true) Glyph.SpeakerMuted else Glyph.Speaker, stringResource(R.string.mute),
		mute is Mute.Unavailable || mute == Mute.Offline, if (mute is Mute.Unknown) "?" else "",
		mute !is Mute.Unavailable && mute !is Mute.Pending, muteValue,
		onClick = HeaderAction(controller, remote, muteState, 3),
	)
	// Last known awake state: Awake and Asleep update it, Offline clears it, Pending and Unknown keep it.
	val awake = remember { arrayOfNulls<Boolean>(1) }
	val power = powerState.value
	if (power == Power.Awake) awake[0] = true else if (power == Power.Asleep) awake[0] = false else if (power == Power.Offline) awake[0] = null
	// Dimmed unless last known awake; only Pending disables it. A tap sleeps or wakes the TV, opens
	// the Power page when the state is unknown, or reconnects when offline.
	TopIcon(
		Glyph.Power, stringResource(R.string.power), awake[0] != true, if (power is Power.Unknown) "?" else "",
		power !is Power.Pending, powerValue(power),
		onClick = RemoteScreenAction(controller, remote, powerState, stack),
	)
	TopIcon(Glyph.Sliders, stringResource(R.string.menu), false, "", onClick = { RemoteScreenGo(stack, Page.More) })
}
