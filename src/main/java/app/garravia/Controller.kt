package app.garravia

import android.util.Log
import app.garravia.Companion.Button
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import java.net.ConnectException
import java.net.NoRouteToHostException
import java.net.SocketTimeoutException
import java.util.Collections
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.internal.Ref

/**
 * Owns the live connection to the Apple TV and everything the remote does with it: commands and
 * their short retry, the watch loop that reports power, volume and the text box, button holds,
 * and the stale snapshot record.
 *
 * Screens render from its [StateFlow]s and call the same functions.
 */
class Controller(
  internal val scope: CoroutineScope,
  /** Opens a new connection to the Apple TV. */
  private val open: suspend () -> Companion,
  /** Persists [staleSnapshots]. */
  private val staleStore: StaleBook?,
) {
  /** The connection currently in use. */
  var connection: Companion? = null
  var dismissedField: String? = null
  /** The running mute change. */
  var muteJob: Job? = null
  /** Follow-up check after a power change. */
  var pendingJob: Job? = null
  /** Volume level to restore when unmuting. */
  var restoreLevel: Double? = null
  /** Field and text last sent to the text box. */
  var sentField: String? = null
  var sentText: String? = null
  @Volatile var textBusy: Boolean = false
  /** Watches the adopted connection: its events, first reads and loss. */
  var watcher: Job? = null

  /**
   * Connect tries per [ensure]; [command] has its own limit of two tries.
   */
  val attempts = 2
  /**
   * The wait before another connect try, times the number of the try that failed.
   */
  val retryDelayMs = 700L
  val pollMs = 1_500L
  val pendingMs = 8_000L
  val minHoldMs = 1_000L
  val maxHoldMs = 10_000L

  internal val _link = MutableStateFlow<Link>(Link.Idle)
  internal val _power = MutableStateFlow<Power>(Power.Offline)
  internal val _mute = MutableStateFlow<Mute>(Mute.Offline)
  internal val _keyboard = MutableStateFlow<Keyboard>(Keyboard.Unavailable())
  /** Current remote capabilities, or null when disconnected. */
  internal val _media = MutableStateFlow<MediaControls?>(null)
  /** Transient notice text to show the user. */
  internal val _notice = MutableStateFlow("")
  internal val _prompt = MutableStateFlow<Prompt?>(null)
  internal val _captions = MutableStateFlow<Captions>(Captions.Offline)
  internal val _captionNote = MutableStateFlow("")
  val captions: StateFlow<Captions> = _captions
  val captionNote: StateFlow<String> = _captionNote
  internal val _current = MutableStateFlow<NowPlaying?>(null)
  /** The now-playing information. */
  val current: StateFlow<NowPlaying?> = _current
  val link: StateFlow<Link> = _link
  val power: StateFlow<Power> = _power
  val mute: StateFlow<Mute> = _mute
  val keyboard: StateFlow<Keyboard> = _keyboard
  val media: StateFlow<MediaControls?> = _media
  val notice: StateFlow<String> = _notice
  val prompt: StateFlow<Prompt?> = _prompt

  /** Whether the app is in the foreground; connecting starts when it turns true. */
  val foreground = MutableStateFlow(false)
  /** Serializes connect attempts so a second caller reuses the one already dialling. */
  val connectLock = Mutex()
  /** Serializes command execution. */
  val commandLock = Mutex()
  /** True while a mute change is in flight. */
  val muteBusy = AtomicBoolean(false)
  /** True while a power change is in flight. */
  val powerBusy = AtomicBoolean(false)
  /** Button holds still in progress. */
  val holds = CopyOnWriteArrayList<Hold>()
  /** Snapshot ids remembered as stale, persisted through [staleStore]. */
  private val staleSnapshots: MutableSet<String> =
    Collections.synchronizedSet((staleStore?.load() ?: emptySet()).toMutableSet())

  init {
    scope.launch {
      // Each return to the foreground starts a connect; [ensure] reuses a live connection.
      foreground.collect { visible -> if (visible) start() }
    }
    scope.launch { ControllerWatch(this@Controller).run() }
  }

  val noVolume =
    "The Apple TV doesn't control the volume of this TV or speaker (common with TVs on HDMI-CEC or IR). Use the TV's own remote."

  /** Maps a caption read to the state shown on the captions button. */
  internal fun captionsFrom(result: Result<Int>): Captions = result.fold(
    onSuccess = { Captions.Mode(it) },
    onFailure = {
      when (it) {
        is Rejected -> Captions.Unavailable(
          "This Apple TV doesn't share its caption setting with remote apps (${it.reason}).",
        )
        is NotConnected -> Captions.Offline
        else -> Captions.Unknown()
      }
    },
  )

  /** Presses [usage] down, runs [between] and always sends the release, even when cancelled. */
  internal suspend fun downUp(connection: Companion, usage: Int, between: suspend () -> Unit) {
    var failure: CommandFailure? = null
    try {
      connection.request("_hidC", mapOf("_hBtS" to 1, "_hidC" to usage), connection.replyTimeoutMs)
    } catch (e: NoReply) {
      failure = e
    }
    // The release runs under NonCancellable, so a cancelled hold still lets go of the button on
    // the Apple TV.
    withContext(NonCancellable) {
      // The wait between press and release is skipped when the press got no reply, but the release
      // is still sent.
      if (failure == null) between()
      try {
        connection.request("_hidC", mapOf("_hBtS" to 2, "_hidC" to usage), connection.replyTimeoutMs)
      } catch (e: NoReply) {
        // The press failure wins over a release failure, so the caller sees the first problem.
        if (failure == null) failure = e
      }
    }
    failure?.let { throw it }
  }

  /** Asks the Apple TV for what's playing; failures are ignored. */
  internal suspend fun fetchNowPlaying(connection: Companion) {
    runCatching {
      connection.request("FetchCurrentNowPlayingInfoEvent", emptyMap(), connection.replyTimeoutMs)
    }
  }

  /** Reads the caption mode; an answer without one fails with [Rejected]. */
  internal suspend fun readCaptions(connection: Companion): Result<Int> = runCatching {
    val reply = connection.request("_mcc", mapOf("_mcc" to 12), connection.replyTimeoutMs)
    ((reply["_c"] as? Map<*, *>)?.get("_mcs") as? Number)?.toInt()
      ?: throw Rejected("Caption settings", "no setting in the answer")
  }

  /** Updates power */
  internal suspend fun refreshPower(connection: Companion) {
    val state = fetchPower(connection)
    // A reply from a connection that has since been replaced is dropped.
    if (this.connection !== connection) return
    // A Pending state is left for the follow-up check in [setPower], so polling doesn't undo a
    // power change in progress.
    if (_power.value !is Power.Pending) _power.value = state ?: Power.Unknown("The Apple TV didn't say whether it's awake.")
  }

  /** Updates the volume */
  internal suspend fun refreshVolume(connection: Companion) {
    // Skip the question when the media controls already say the volume can't be set.
    val controls = _media.value
    if (controls != null && (controls.flags and 0x100) == 0) {
      if (this.connection !== connection) return
      if (_mute.value !is Mute.Pending) _mute.value = Mute.Unavailable(noVolume)
      return
    }
    val result = fetchVolume(connection)
    if (this.connection !== connection) return
    // A mute change in flight owns the state; the poll leaves it alone.
    if (_mute.value is Mute.Pending) return
    // Any level at or below 0.0 shows as muted, so 0.0 reads as Muted rather than Unmuted(0.0).
    _mute.value = result.fold(
      onSuccess = { level -> if (level <= 0.0) Mute.Muted else Mute.Unmuted(level) },
      onFailure = {
        if (it is Rejected) Mute.Unavailable(noVolume) else Mute.Unknown()
      },
    )
  }

  /** Takes [connection] into use, resets the device state and starts watching it. */
  fun adopt(connection: Companion) {
    this.connection = connection
    watcher?.cancel()
    // Text sent over the previous connection no longer applies.
    sentField = null
    sentText = null
    // A reported field gives Field, a text session without one gives NoField, and no session at
    // all gives Unavailable.
    val bytes = (connection.textStart?.get("_c") as? Map<*, *>)?.get("_tiD") as? ByteArray
    val field = Rti.field(bytes)
    _keyboard.value = if (field != null) {
      Keyboard.Field(field.id, field.text)
    } else if (connection.textStart != null) {
      Keyboard.NoField
    } else {
      Keyboard.Unavailable()
    }
    _power.value = Power.Unknown("Checking\u2026")
    _mute.value = Mute.Unknown()
    _media.value = null
    _captions.value = Captions.Unknown()
    _captionNote.value = ""
    _current.value = null
    watcher = scope.launch { watchConnection(this, connection) }
  }

  /** Takes in an event of [c]: media flags, power, now playing and the text field. */
  internal suspend fun apply(event: TvEvent, c: Companion) {
    if (connection !== c) return
    val content = event.content
    when (event.identifier) {
      "_iMC" -> {
        _media.value = MediaControls((content["_mcF"] as? Number)?.toInt() ?: 0)
        onMediaControls(c)
      }
      "SystemStatus", "TVSystemStatus" -> stateOf((content["state"] as? Number)?.toInt())?.let {
        if (_power.value !is Power.Pending) _power.value = it
      }
      "NowPlayingInfo" -> _current.value = NowPlaying(
        content["player"] as? String, (content["rate"] as? Number)?.toDouble(), content["state"],
        content["captionOptions"] as? Boolean, System.currentTimeMillis(),
      )
      "_tiStarted" -> _keyboard.value =
        Rti.field(content["_tiD"] as? ByteArray)?.let { Keyboard.Field(it.id, it.text) } ?: Keyboard.NoField
      "_tiStopped" -> _keyboard.value = Keyboard.NoField
    }
  }

  /** The status line's tap: clears the notice while connected, else connects again. */
  fun attempt() {
    if (_link.value is Link.Connected) _notice.value = "" else start()
  }

  /** Shows [prompt], or with null dismisses the shown one so it is not offered again. */
  fun setPrompt(prompt: Prompt?) {
    _prompt.value?.let { dismissedField = it }
    _prompt.value = prompt
  }

  /** Mutes, or unmutes to the saved level; a tap while a change runs is dropped. */
  fun toggleMute() {
    if (muteBusy.compareAndSet(false, true)) scope.launch { runMuteToggle() }
  }

  /**
   * Runs [action] on a live connection, reconnecting once when the connection turns out to be
   * gone. Failures become a notice naming [label]; returns null then.
   */
  suspend fun <T> command(label: String, action: suspend (Companion) -> T): T? = commandLock.withLock {
    // Only NotConnected leads to another try, through [ensure]; NoReply and Rejected end at once.
    // Other exceptions propagate.
    var attempt = 1
    while (attempt < 3) {
      val connection = ensure() ?: return null
      try {
        return action(connection)
      } catch (e: NotConnected) {
        // The offline notice is shown only after the retry also failed.
        if (attempt == 2) _notice.value = Words.format(R.string.cmd_offline, label)
      } catch (e: NoReply) {
        _notice.value = Words.format(R.string.cmd_no_answer, label)
        return null
      } catch (e: Rejected) {
        _notice.value = Words.format(R.string.cmd_refused, label)
        return null
      }
      attempt++
    }
    null
  }

  /** Returns the live connection, opening a new one with a short retry when there is none. */
  suspend fun ensure(): Companion? = connectLock.withLock {
    // An open connection is reused, so repeated calls from [start] don't dial again.
    live?.let { return it }
    connection = null
    _link.value = Link.Connecting
    var last: Throwable? = null
    for (attempt in 1..attempts) {
      try {
        val opened = open()
        adopt(opened)
        _link.value = Link.Connected
        _notice.value = ""
        return opened
      } catch (e: PeerRejected) {
        _link.value = Link.Failed(e.message ?: Words.format(R.string.err_not_paired_tv), true)
        markDisconnected()
        return null
      } catch (e: Throwable) {
        // Catching Throwable would otherwise swallow cancellation of the caller.
        if (e is CancellationException) throw e
        last = e
        val msg = "connect attempt $attempt failed: ${e.javaClass.simpleName} ${e.message ?: ""}"
        // Logging may be unavailable outside Android.
        runCatching { Log.i("TVRemote", msg) }
        // With attempts = 2 this waits 700 ms after the first try and never after the last.
        if (attempt < attempts) delay(retryDelayMs * attempt)
      }
    }
    _link.value = Link.Failed(friendly(last), false)
    markDisconnected()
    null
  }

  /** Asks whether the Apple TV is awake; null when the answer is missing or the call fails. */
  suspend fun fetchPower(connection: Companion): Power? = runCatching {
    val reply = connection.request("FetchAttentionState", emptyMap(), connection.replyTimeoutMs)
    stateOf(((reply["_c"] as? Map<*, *>)?.get("state") as? Number)?.toInt())
  }.getOrNull()

  /** Reads the volume level; an answer without one fails with [Rejected]. */
  suspend fun fetchVolume(connection: Companion): Result<Double> = runCatching {
    val reply = connection.request("_mcc", mapOf("_mcc" to 5), connection.replyTimeoutMs)
    ((reply["_c"] as? Map<*, *>)?.get("_vol") as? Number)?.toDouble()
      ?: throw Rejected("Volume", "no level")
  }

  /** The current connection unless it has closed. */
  val live: Companion?
    get() {
      val connection = connection
      return if (connection == null || connection.closed.value) null else connection
    }

  /** Starts holding [button] down; the returned [Hold] lets it go. */
  fun hold(button: Button = Button.Select, label: String = Words.format(R.string.btn_select)): Hold {
    val hold = Hold(this, button)
    // The hold is listed before the launch so that [stop] sees it right away.
    holds.add(hold)
    scope.launch { runHold(label, hold, button) }
    return hold
  }

  /** Resets every device state to its disconnected value. */
  fun markDisconnected() {
    pendingJob?.cancel()
    muteJob?.cancel()
    _power.value = Power.Offline
    _mute.value = Mute.Offline
    _media.value = null
    _keyboard.value = Keyboard.Unavailable()
    _captions.value = Captions.Offline
    _current.value = null
  }

  /** Re-reads the text box state and returns it. */
  suspend fun refreshKeyboard(): Keyboard {
    command(Words.format(R.string.keyboard)) { connection -> connection.readKeyboard(this) }
    // When the command fails this returns the previous keyboard state.
    return _keyboard.value
  }

  /** Writes [staleSnapshots] to [staleStore]. */
  fun saveStale() {
    val store = staleStore ?: return
    // Iterating a synchronized set needs its lock, so a copy is taken under it before saving.
    val copy = synchronized(staleSnapshots) { LinkedHashSet(staleSnapshots) }
    store.save(copy)
  }

  /** Asks the Apple TV to wake up or go to sleep; ignored while a change is in flight. */
  fun setPower(on: Boolean) {
    // Only one power change runs at a time; the flag is cleared once the change has settled.
    if (!powerBusy.compareAndSet(false, true)) return
    scope.launch { runPowerChange(on) }
  }

  /** Sends [text] to the text box [field]; an uncertain result forgets what was sent. */
  suspend fun setText(field: String, text: String): TextResult {
    // Result stays NotSent when no connection was available and the action never ran.
    val result = Ref.ObjectRef<TextResult>().apply { element = TextResult.NotSent }
    command(Words.format(R.string.typing)) { it.sendText(this, result, field, text) }
    if (result.element == TextResult.Uncertain) {
      // Forgetting the sent text makes [textFor] fall back to what the Apple TV reported.
      sentField = null
      sentText = null
    }
    return result.element
  }

  fun start() {
    scope.launch {
      ensure()
    }
  }

  /** Drops the connection, releases every hold and closes the connection once they are done. */
  fun stop() {
    // The connection is captured before being cleared, so it can still be closed once holds
    // finish.
    val connection = connection
    watcher?.cancel()
    watcher = null
    this.connection = null
    markDisconnected()
    _link.value = Link.Idle
    val released = ArrayList(holds)
    for (hold in released) {
      hold.release(true)
    }
    if (released.isEmpty()) {
      connection?.close()
    } else {
      // Closing waits up to a second for the released holds, so their release can still go out
      // on this connection.
      scope.launch { closeAfterHolds(connection, released) }
    }
  }

  /** The text known to be in [field]: what was last sent there, else what the Apple TV reported. */
  fun textFor(field: String): String =
    if (sentField == field) {
      sentText ?: ""
    } else {
      (_keyboard.value as? Keyboard.Field)?.takeIf { it.id == field }?.text ?: ""
    }

  private companion object Replies {
    /** Maps a connection failure to a full-stop message. */
    fun friendly(e: Throwable?): String = when (e) {
      is SocketTimeoutException -> Words.format(R.string.conn_timeout)
      is ConnectException, is NoRouteToHostException ->
        Words.format(R.string.conn_unreachable)
      null -> Words.format(R.string.conn_failed)
      else -> Words.format(R.string.conn_failed_why, e.message ?: e.javaClass.simpleName)
    }

    /** Converts an "is it awake?" answer to a [Power]; unknown states become null. */
    fun stateOf(state: Int?): Power? = when (state) {
      1 -> Power.Asleep
      2, 3, 4 -> Power.Awake
      else -> null
    }
  }
}
