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
	val power by controller.power.collectAsState()
	val mute by controller.mute.collectAsState()
	val prompt by controller.prompt.collectAsState()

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

	val page = stack.value.last()
	// The keyboard replaces the Main controls only while a prompt is pending; other pages ignore
	// the prompt.
	val using = page == Page.Main && prompt != null

	// On Main with a prompt, clearing the prompt closes the keyboard without changing the stack;
	// anywhere else this is a plain pop.
	val exit: () -> Unit = {
		if (page == Page.Main && prompt != null) controller.setPrompt(null) else pop()
	}

	// While typing, Back closes the keyboard; otherwise it goes up a level.
	BackHandler(enabled = false, onBack = {
		if (using) exit()
		else if (page != Page.Main) pop()
	})

	// A sub-page gets a title bar carrying a back arrow; the Main controls page keeps its own header.
	if (page != Page.Main) Header(stringResource(page.title), {
		// On the Keyboard page exit falls through to pop, because the page is not Main.
		if (page == Page.Keyboard) exit() else pop()
	})

	when (page) {
		Page.Main -> {
			Header(
				stringResource(R.string.remote),
				trailing = {
					HeaderToggle(
						Glyph.Power, stringResource(R.string.tweak_on_off), remote.onOffEnabled,
						onClick = { push(Page.Power) }
					)
				}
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
					onDone = { pop() }
				)

				// The bottom row: three controls sharing the width equally.
				Row(
					modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 16.dp),
					horizontalArrangement = Arrangement.spacedBy(12.dp),
					verticalAlignment = Alignment.Top
				) {
					val mirrorDescription = stringResource(R.string.control_center)
					RemoteButton(
						Glyph.Back, stringResource(R.string.back), Modifier.weight(1f),
						onClick = { remote.controller.sendPress(HidUsage.Action.back) }
					)
					RemoteButton(
						Glyph.Tv, stringResource(R.string.btn_tv), Modifier.weight(1f),
						contentDescription = mirrorDescription, shortPress = { controller.mirror(true) },
						onClick = { remote.controller.toggleMirror() }
					)
					RemoteButton(
						Glyph.PlayPause, stringResource(R.string.btn_play_pause), Modifier.weight(1f),
						onClick = { remote.controller.sendPlayPause() }
					)
				}
			}
		}

		Page.More -> MorePage(remote, power, ::push, { pop() })
		Page.Power -> PowerPage(remote, power, { pop() })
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
