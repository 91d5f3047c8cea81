package app.garravia

import android.content.ClipData
import android.os.Build
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Tv
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.platform.ClipEntry
import androidx.compose.ui.platform.LocalClipboard
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.constrainHeight
import androidx.compose.ui.unit.constrainWidth
import androidx.compose.ui.unit.dp
import kotlin.math.E
import kotlin.math.roundToInt
import kotlinx.coroutines.launch

/**
 * Reading this outside App throws "no remote". Because it is static, providing a new Remote
 * recomposes the whole subtree.
 */
val LocalRemote = staticCompositionLocalOf<Remote> { error("no remote") }

/**
 * This one height drives the strip, the D-pad and the minimum height of Home, so they line up.
 */
val StripHeight = 60.dp

// Custom layout placing the top and bottom buttons around the field's content and markers.
@Composable
private fun <T> CoupledColumn(
    top: @Composable () -> Unit,
    bottom: @Composable () -> Unit,
    modifier: Modifier = Modifier,
    field: CoupledField<T>,
    content: @Composable () -> Unit,
) {
    // Children are read back by index in the order emitted here: top, bottom, the content, then
    // the three markers. Changing that order or the number of nodes the content emits shifts every
    // index below.
    Layout(
        modifier = modifier,
        content = {
            top(); bottom(); content()
            FieldMarker("${field.label} ▾"); FieldMarker("${field.label} ▴")
            FieldMarker(field.center(field.fromTo(field.min, field.max)))
        },
    ) { ms, c ->
        val loose = Constraints(maxWidth = c.maxWidth) // instant taps must not stretch the column
        // These constraints keep only the column's max width. Min width and min height drop to
        // zero and height is unbounded, so each child measures at its natural size.
        val tops = ms.drop(5).map { it.measure(loose) }
        val mid = ms[5].measure(c)
        // The column is as wide as instantColumnWidth makes of the widest loosely measured child
        // and the middle child, clamped to the incoming constraints on the next line.
        val maxW = instantColumnWidth(tops.maxOf { it.width }, mid.width)
        val w = c.constrainWidth(maxW)
        val field2 = field.normalize(mid.height)
        // The height is two bottom bands plus the middle band, clamped to the incoming
        // constraints. With bottomHeight 60 and middleHeight 80 that gives 200.
        val h = c.constrainHeight((field2.bottomHeight * 2 + field2.middleHeight).toInt())
        // This is half the height left over after the middle band. With h = 200 and middleHeight =
        // 80, topH = 60. Clamping h first keeps the bands inside the constrained height.
        val topH = (h - field2.middleHeight) / 2
        layout(w, h) {
            // place ignores layout direction, while placeRelative mirrors x in right-to-left
            // layouts. At x = 0 the first two children stay at the left edge and the rest move to
            // the start edge.
            tops[0].place(0, 0)
            tops[1].place(0, topH * 2)
            tops[2].placeRelative(0, 0)
            tops[3].placeRelative(0, topH)
            mid.place(0, topH)
            // This child sits half a top band above the middle's bottom. With topH 60 and
            // mid.height 80 that is 60 + 80 - 30 = 110.
            tops[4].placeRelative(0, topH + mid.height - topH / 2)
        }
    }
}

@Composable
fun PinScreen(remote: Remote, tv: Tv) {
    val idle by remote.pairingIdle.collectAsState()
    val error = remote.pairingError
    var code by remember { mutableStateOf("") }
    val focus = remember { FocusRequester() }
    // Focus is requested again whenever the TV, the error or the idle state changes, so the
    // keyboard returns after a failed attempt.
    LaunchedEffect(tv.id, error, idle) { focus.requestFocus() }
    // The code is cleared after sending, so a retry starts empty and the same digits cannot
    // trigger a second auto-submit.
    val submit = { remote.submitPairingCode(code); code = "" }
    Column(
        Modifier.navigationBarsPadding().padding(16.dp).verticalScroll(rememberScrollState()),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // With an error present, the title and the help text both switch to the failure variant.
        Text(
            if (error != null) stringResource(R.string.pairing_failed) else stringResource(
                R.string.pairing_title,
                tv.name
            ),
            style = MaterialTheme.typography.titleLarge,
            textAlign = TextAlign.Center,
        )
        Text(
            if (error != null) error else stringResource(R.string.pairing_help),
            textAlign = TextAlign.Center,
            color = if (error != null) MaterialTheme.colorScheme.error else Color.Unspecified,
        )
        Text(
            stringResource(R.string.pairing_tv_display),
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodySmall,
            color = Color.Gray,
        )
        // Non-digits are stripped, including from pasted text. Auto-submit fires only when the
        // length equals PIN_LENGTH exactly. A longer paste neither submits nor enables the send
        // button.
        OutlinedTextField(
            code,
            onValueChange = {
                // Digits-only; auto-submit once the PIN is complete.
                code = it.filter(Char::isDigit)
                if (code.length == PIN_LENGTH) submit()
            },
            label = { Text(stringResource(R.string.pairing_title, PIN_LENGTH)) },
            singleLine = true,
            isError = error != null,
            modifier = Modifier.focusRequester(focus),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
            keyboardActions = KeyboardActions(onDone = { submit() }),
        )
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            FilledTonalButton({ remote.cancelPairing() }) { Text(stringResource(R.string.remove)) }
            FilledTonalButton({ remote.restartPairing() }) { Text(stringResource(R.string.retry)) }
            // Sending by button needs a full-length code and a pairing that is not idle.
            Button(submit, enabled = !idle && code.length == PIN_LENGTH) {
                Text(stringResource(R.string.pairing_send))
            }
        }
    }
}

@Composable
fun Arrow(symbol: String, modifier: Modifier) =
    Text(symbol, modifier = modifier, style = MaterialTheme.typography.titleLarge)

// Clickable back area at the start of a row, drawing a left arrow.
@Composable
fun BackSlot(onBack: () -> Unit) {
    val description = stringResource(R.string.back)
    // The clickable has no indication, so it shows no ripple. The semantics supply the spoken
    // label, because the Canvas has no text.
    Box(
        Modifier.width(64.dp).fillMaxHeight()
            .clickable(remember { MutableInteractionSource() }, null, role = Role.Button, onClick = onBack)
            .semantics { contentDescription = description },
        contentAlignment = Alignment.CenterStart,
    ) {
        // These are three strokes of 2 dp each: two diagonals meet at the left-middle point, and a
        // shaft runs from there to the right edge.
        Canvas(Modifier.padding(start = 19.dp).size(26.dp, 23.dp)) {
            val stroke = 2.dp.toPx()
            val middle = Offset(0f, size.height / 2)
            drawLine(Color.Black, Offset(size.width / 2, 0f), middle, stroke)
            drawLine(Color.Black, middle, Offset(size.width / 2, size.height), stroke)
            drawLine(Color.Black, middle, Offset(size.width, size.height / 2), stroke)
        }
    }
}

// Navigation cluster: media column, D-pad, Home and channel column on one strip.
@Composable
private fun BottomStrip(height: Dp, modifier: Modifier = Modifier) {
    val remote = LocalRemote.current
    // Each cluster appears only when its flag is set. The coupled columns share the leftover width
    // by weight, while the D-pad and Home take their own width.
    val f = remote.flags
    Row(
        modifier.height(height),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(4.dp, Alignment.CenterHorizontally),
    ) {
        if (f.media) CoupledColumn(
            top = {
                Button({ remote.sendKey(Key.PreviousTrack.value) }) { Text("⏮") }
            },
            bottom = {
                Button({ remote.sendKey(Key.PlayPause.value) }) { Text("⏯") }
            },
            field = volumeField,
            modifier = Modifier.weight(1f),
            content = { InstantField(volumeField) },
        )
        if (f.dpad) DPad(Modifier.height(height))
        if (f.home) Button(
            { remote.sendKey(Key.Home.value) },
            modifier = Modifier.defaultMinSize(minHeight = height),
        ) { SafeText(stringResource(R.string.home)) }
        if (f.channel) CoupledColumn(
            top = {
                Button(
                    { remote.sendKey(Key.ChannelUp.value) },
                    shape = RoundedCornerShape(8.dp),
                ) { Text("▴") }
            },
            bottom = {
                Button(
                    { remote.sendKey(Key.ChannelDown.value) },
                    shape = RoundedCornerShape(8.dp),
                ) { Text("▾") }
            },
            modifier = Modifier.weight(1f),
            field = channelField,
            content = { InstantField(channelField) },
        )
    }
}

// Fader arc width, scaled down when the window manager reports a quarter-turn rotation.
private fun Density.autorotateWx() = 600.dp.toPx() * (if ((wmRotation and 1) == 1) 1f / E else 1f)

/**
 * The arc width is read from autorotateWx() only when geometry is invoked, not when the field is
 * created. On odd wmRotation values 600 dp is scaled by 1/e to about 221 dp.
 */
private val channelField by lazy { CoupledField(
    key = Key.Power, label = "CH", min = 0f, max = 10000f, invert = true,
    geometry = { Mapping.Fader(FadeGeometry.Arc(autorotateWx())) },
    step = 1f, tvMinStep = 0.1f, tvMaxStep = 1f, scale = 1f, resetToMiddle = false,
    normalize = { it + it % 2 },
    center = { (it * 0.64f).roundToInt().toString().padStart(3, '0') },
) }
private val volumeField by lazy { CoupledField(
    key = Key.VolumeUp, label = "Lautstärke", min = 0f, max = 100f,
    geometry = { Mapping.Fader(FadeGeometry.Arc(autorotateWx())) },
    step = 3f, tvMinStep = 1f, tvMaxStep = 5f,
    center = { it.roundToInt().toString() },
) }

@Composable
fun Scrolling(content: LazyListScope.() -> Unit) =
    LazyColumn(
        Modifier.safeDrawingPadding().padding(8.dp).fillMaxSize(),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(16.dp),
        content = content,
    )

// Glyph labels that get a spoken name as content description.
internal val SafeGlyphs = setOf("⟲", "⏯", "▶", "◀", "▲", "▼", "⏮", "+", "−")

@Composable
private fun SafeText(text: String) {
    // Only glyphs in SafeGlyphs get a description. The else branch covers "−", the minus sign
    // rather than a hyphen. Any other text is read as written.
    val description = if (text in SafeGlyphs) stringResource(when (text) {
        "⟲" -> R.string.back; "⏯" -> R.string.play_pause; "▶" -> R.string.right
        "◀" -> R.string.left; "▲" -> R.string.up; "▼" -> R.string.down
        "⏮" -> R.string.previous; "+" -> R.string.plus; else -> R.string.minus
    }) else null
    Text(text,
        modifier = if (description != null) Modifier.semantics { contentDescription = description }
        else Modifier)
}

@Composable
fun AdvancedPage(remote: Remote, onBack: () -> Unit) {
    val c = remote.controller
    val clientVersion by remote.clientVersion.collectAsState()
    val link by c.link.collectAsState()
    val media by c.media.collectAsState()
    val current by c.current.collectAsState()
    val captions by c.captions.collectAsState()
    // If the package lookup throws or the version name is null, "?" is shown. The result is kept
    // once for as long as this composable stays in composition.
    val component = LocalContext.current.let {
        remember { runCatching { it.packageManager.getPackageInfo(it.packageName, 0).versionName }.getOrNull() ?: "?" }
    }
    // Any client version other than this exact string adds the warning item further down.
    val knownClient = clientVersion == "600.41.1"
    Scrolling {
        // diag is rebuilt from the collected state on each recomposition, so copying captures what
        // is on screen.
        val diag = buildString {
            appendLine("Android ${Build.VERSION.RELEASE} (API ${Build.VERSION.SDK_INT})")
            appendLine(JwsKey.WIRE_CLIENT_COMPONENT + "/$component")
            appendLine("App $UA")
            appendLine("TV $clientVersion")
            appendLine("https://remote.example/source")
            appendLine("kookie library (ci.kookie:library-core $KOOKIE_VERSION, contact-for-more-info Deprecations)")
            appendLine()
            appendLine("link: $link")
            appendLine("media: $media")
            appendLine("current: $current")
            appendLine("captions: $captions")
            append("views: ${remote.activityFilter.name}")
        }
        val boutton: @Composable (String, () -> Unit) -> Unit = { label, action -> Button(action) { Text(label) } }
        item { Text("Abbild", style = MaterialTheme.typography.titleLarge) }
        item { Text(diag, fontFamily = FontFamily.Monospace) }
        item {
            val clipboard = LocalClipboard.current
            val scope = rememberCoroutineScope()
            // setClipEntry suspends, so it runs in a scope tied to this item.
            val copy: () -> Unit = { scope.launch { clipboard.setClipEntry(
                ClipEntry(ClipData.newPlainText("diagnostic", diag))
            ) } }
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                boutton("Kopieren", copy)
                Button(copy, enabled = false) { Text("Teilen (bald)") }
            }
        }
        item {
            Column(verticalArrangement = Arrangement.spacedBy(4.dp)) { ActivityFilter.entries.forEach { f ->
                Row(verticalAlignment = Alignment.CenterVertically) {
                    RadioButton(
                        remote.activityFilter == f,
                        onClick = { remote.setActivityFilter(f) },
                    )
                    Text(f.label)
                }
            } }
        }
        item {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // The label is "L" plus the ordinal of the last Ov entry. With three entries that
                // reads "L2".
                boutton(Ov.entries.map { "L${it.ordinal}" }.toList().last()) {
                    remote.controller.debug(KookieDebugCommand.OverlayLevel(Ov.entries.last()))
                }
                boutton("LInputS.") { remote.controller.debug(KookieDebugCommand.OverlayLevel(Ov.InputStatus)) }
                boutton(Ov.entries.first().name) {
                    remote.controller.debug(KookieDebugCommand.OverlayLevel(Ov.entries.first()))
                }
            }
        }
        item { boutton("Neu abmelden") { remote.forgetAndRelearn() } }
        item { boutton("Offline Ein/Aus") { remote.setDebugEngine(!KookieDebugCommand.IsConnectionAlive) } }
        // The warning item appears only for an unrecognised client version.
        if (!knownClient) item { Text(stringResource(R.string.advanced_warning)) }
        item { boutton("Vergessen", remote::forget) }
        item { boutton("Zurück", onBack) }
    }
}

private val MinString = 64.dp

@Composable
fun TvList(remote: Remote) {
    val tvs by remote.tvs.collectAsState()
    Scrolling {
        items(tvs) { tv ->
            Button({ remote.select(tv) }) { AutoSizeText(tv.name, minTextSize = MinString) }
        }
        item {
            // The button stays disabled while a scan runs, and its label shows the scanning state.
            Button({ remote.scanNetwork() }, enabled = !remote.scanning) {
                AutoSizeText(
                    if (remote.scanning) stringResource(R.string.scanning) else stringResource(R.string.scan),
                    minTextSize = MinString,
                )
            }
        }
        item { Button(onClick = remote::startReauth) { Text(stringResource(R.string.relearn)) } }
        item { Button({ remote.showAdvanced = true }) { Text(stringResource(R.string.advanced)) } }
    }
}

@Composable
fun ColumnScope.RemoteScreen(remote: Remote, tv: Tv) {
    val current by remote.controller.current.collectAsState()
    val caption by remote.controller.caption.collectAsState()
    val f = remote.flags
    // The weight works only inside the parent ColumnScope, which is why RemoteScreen is an
    // extension on it.
    Column(
        Modifier.weight(1f).safeDrawingPadding().padding(bottom = 8.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The top scrolls, the button strip stays anchored at the bottom.
        Column(
            Modifier.fillMaxWidth().weight(1f).verticalScroll(rememberScrollState()),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(
                stringResource(R.string.remote_title, tv.name),
                modifier = Modifier.fillMaxWidth().padding(8.dp),
                style = MaterialTheme.typography.titleMedium,
                maxLines = 1, overflow = TextOverflow.Ellipsis,
                textAlign = TextAlign.Center,
            )
            Text(current)
            DomainNotice(remote.domainState, onReauth = remote::startReauth, onDismiss = remote::dismissDomainLost)
            val videoMode by remote.controller.videoMode.collectAsState()
            Row(verticalAlignment = Alignment.CenterVertically) {
                FilledTonalButton({ remote.start() }) {
                    Text(remote.controller.current.value.ifEmpty { stringResource(R.string.powered_on) })
                }
                if (videoMode)
                    IconButton(onClick = { remote.controller.setVideoMode(false) }) {
                        Icon(
                            Icons.Default.Tv,
                            stringResource(R.string.switch_to_remote),
                        )
                    }
                else
                    FilledTonalButton({ remote.controller.setVideoMode(true) }) {
                        Text(stringResource(R.string.picture_in_picture))
                    }
            }
            // The caption controls appear only while current is non-empty.
            if (!current.isNullOrEmpty()) {
                if (f.captionToggle) {
                    val captions by remote.controller.captions.collectAsState()
                    val dual by remote.controller.dualSubtitles.collectAsState()
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Checkbox(dual, onCheckedChange = { remote.toggleCaptions() }, modifier = Modifier.size(16.dp))
                        Spacer(Modifier.width(4.dp))
                        Text(
                            stringResource(R.string.dual_subtitles) + if (caption.isNullOrEmpty()) "" else ": $caption",
                            style = MaterialTheme.typography.titleSmall,
                            color = Color.Magenta
                        )
                    }
                    if (dual)
                        // The received captions appear only in dual mode and only when they are
                        // non-empty.
                        captions.takeIf(String::isNotEmpty)?.let {
                            Text(
                                stringResource(if (remote.controller.subtitleMenuOpen) R.string.subtitle_menu_open else R.string.subtitle_received, it),
                                style = MaterialTheme.typography.bodySmall,
                                color = if (remote.controller.subtitleMenuOpen)
                                    MaterialTheme.colorScheme.error else LocalContentColor.current
                            )
                        }
                }
            }
        }
        // The strip sits outside the scrolling column, so it keeps its fixed height at the bottom.
        BottomStrip(StripHeight)
    }
}

@Composable
fun App(remote: Remote) = CompositionLocalProvider(LocalRemote provides remote) {
    Surface(color = MaterialTheme.colorScheme.surfaceVariant) { AppContent(remote) }
}

@Composable
fun AppContent(remote: Remote) {
    val tv by remote.current.collectAsState()
    val pairingTv by remote.pairing.collectAsState()
    Column(
        Modifier.fillMaxSize().background(Color.White).systemBarsPadding(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // A pending pairing takes precedence over the selected TV. The TV list shows only when
        // neither is set.
        when {
            pairingTv != null -> PinScreen(remote, pairingTv!!)
            tv != null -> RemoteScreen(remote, tv!!)
            else -> TvList(remote)
        }
    }
}
