package app.garravia

import android.content.Context
import android.content.SharedPreferences
import android.net.nsd.NsdManager
import android.util.Base64
import android.util.Log
import java.io.File
import java.io.IOException
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Sets source before any property below is built; press and the pairing steps throw
 * IllegalStateException while it is still null.
 */
class Remote(val context: Context) {
    init {
        // Texts are looked up through the application context from here on.
        val applicationContext = context.applicationContext
        source = { id, args -> applicationContext.getString(id, *args) }
        // The debug log goes to the app's external files folder when there is one.
        DebugLog.file = runCatching { context.getExternalFilesDir(null)?.let { File(it, "garravia-log.txt") } }.getOrNull()
    }

    /**
     * Private store for the identity, the settings and, through BookStore, the saved pairings.
     */
    val prefs: SharedPreferences = context.getSharedPreferences("remote", Context.MODE_PRIVATE)

    /**
     * SupervisorJob keeps one failed launch from cancelling the others; on Main, the state flows
     * and fields like connection and autoJob are only touched from one thread.
     */
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    // The UI reads these to draw the screen.
    val tvs = MutableStateFlow<List<Tv>>(emptyList()) // keyed by mDNS name
    val status = MutableStateFlow("")
    val current = MutableStateFlow<Tv?>(null) // the Apple TV we're controlling

    // The Apple TV we're entering a pairing code for, or null. Set once the code was
    // requested, cleared on success or cancel.
    val pairing = MutableStateFlow<Tv?>(null)

    val book = PairingBook(BookStore(this))

    // This client's pairing identifier and 32-byte seed, created once and kept in the
    // preferences; the seed is stored sealed.
    val identity: Identity by lazy {
        val idKey = "pairingId"
        val seedKey = "seed"
        // Generated once as an uppercase UUID and reused from then on.
        val pid = prefs.getString(idKey, null) ?: UUID.randomUUID().toString().uppercase()
            .also { prefs.edit().putString(idKey, it).apply() }
        val storedSeed = prefs.getString(seedKey, null)
        // A seed still stored unsealed is sealed in place once sealing round-trips.
        val resealed = if (storedSeed != null && storedSeed.isNotEmpty() && !storedSeed.startsWith("s1:")) {
            Sealed.seal(storedSeed)
        } else null
        // Written back only if the sealed form starts with "s1:" and opens to exactly the stored
        // text; otherwise the stored value stays as it was.
        val verifiedResealed = resealed?.takeIf { it.startsWith("s1:") && Sealed.open(it) == storedSeed }
        if (verifiedResealed != null) prefs.edit().putString(seedKey, verifiedResealed).apply()
        // A seed that can't be opened or decoded, or isn't 32 bytes, is replaced by a fresh random
        // one.
        val reusable = storedSeed?.let { runCatching { Base64.decode(Sealed.open(it), Base64.NO_WRAP) }.getOrNull() }
            ?.takeIf { it.size == 32 }
        val seed = reusable ?: ByteArray(32).also {
            Crypto.random.nextBytes(it)
            prefs.edit().putString(seedKey, Sealed.seal(Base64.encodeToString(it, Base64.NO_WRAP))).apply()
        }
        Identity(pid, seed)
    }

    // Apple TVs (by spot) that answered with another device's identity.
    val notOurs = LinkedHashSet<String>()

    val nsd = context.getSystemService(Context.NSD_SERVICE) as NsdManager

    var autoConnect = true

    /**
     * The controller connects through open(); its BookStore reads the same preferences as book.
     */
    val controller = Controller(scope, ::open, BookStore(this))

    // Falls back to the arrows switch when no known touchpad mode is saved.
    val touchpad = MutableStateFlow(
        prefs.getString("touchpad", null).let { saved ->
            val arrows = prefs.getBoolean("arrows", false)
            // An unknown saved key also falls back to the arrows switch.
            Touchpad.values().firstOrNull { it.key == saved }
                ?: if (arrows) Touchpad.Arrows else Touchpad.Swipe
        }
    )
    val vibration = MutableStateFlow(prefs.getBoolean("vibration", false))
    /**
     * Passed to every Companion opened for control; pairing connections are opened without it.
     */
    val clientVersion = MutableStateFlow(prefs.getString("clientVersion", null) ?: "170.18")
    val hints = MutableStateFlow(prefs.getBoolean("hints", true))

    var autoJob: Job? = null

    // The connection waiting for the pairing code.
    var connection: Companion? = null

    // The saved pairing the current connection was opened with.
    var inUse: SavedPairing? = null

    var listener: NsdDiscoveryListener? = null

    // Connects to the current Apple TV with the first saved pairing it accepts, then
    // records what the connection confirmed about it.
    private suspend fun open(): Companion {
        val tv = current.value ?: throw IOException("No Apple TV chosen")
        try {
            val candidates = book.candidates(tv)
            // saved is the pairing that connected and conn is its open connection.
            val (saved, conn) = connectFirst(tv, candidates) { candidate ->
                Companion(tv.host, tv.port, identity, clientVersion.value).also {
                    it.connect(candidate)
                }
            }
            val learnedUuid = conn.verifiedTvId
            val record = saved.record
            // Written only after this connect succeeded with the saved pairing.
            if (saved.tvId == null && learnedUuid != null) book.kv.put("tv.$record.id", learnedUuid)
            val networkId = tv.networkId
            if (networkId != null && saved.networkId == null) book.kv.put("tv.$record.mrtid", networkId)
            if (tv.name != saved.name) book.kv.put("tv.$record.name", tv.name)
            // autoPick prefers this record next time.
            book.kv.put("lastTvRecord", record)
            inUse = saved
            return conn
        } catch (e: DifferentAppleTv) {
            // Another device answers for this Apple TV: stop treating it as paired.
            notOurs += spot(tv)
            // Launched so the message is set after disconnect(), which clears status.
            scope.launch {
                disconnect()
                status.value = e.message.orEmpty()
            }
            // Rethrown so the caller sees this connect fail.
            throw e
        }
    }

    // Picks a paired Apple TV on its own, the one last used first, unless the user
    // disconnected or something is already chosen.
    fun autoPick() {
        if (!autoConnect) return // the user disconnected: no quiet reconnect
        if (current.value != null || pairing.value != null) return // someone picked first
        val paired = tvs.value.filter(::isPaired)
        if (paired.isEmpty()) return
        // The last used Apple TV is taken at once; any other paired one waits, giving the last one
        // time to be found.
        paired.find { tv -> book.candidates(tv).any { book.kv.get("lastTvRecord") == it.record } }
            ?.let { autoJob?.cancel(); use(it); return }
        if (autoJob?.isActive == true) return // already waiting
        // After 1.5 s the first paired Apple TV in name order is used.
        autoJob = scope.launch {
            delay(1500L)
            // Checked again because the user may have chosen, started pairing or disconnected
            // during the wait.
            if (autoConnect && current.value == null && pairing.value == null)
                tvs.value.find(::isPaired)?.let(::use)
        }
    }

    // Leave the Apple TV we're pairing (close the unfinished connection).
    fun cancelPairing() {
        // autoConnect is left unchanged here.
        connection?.close()
        connection = null
        pairing.value = null
        status.value = ""
    }

    // Release this Apple TV's connections, the pairing stays saved for next time.
    fun disconnect() {
        autoConnect = false // no auto-pick after the user disconnected
        autoJob?.cancel()
        controller.stop()
        current.value = null
        inUse = null
        status.value = ""
    }

    /**
     * A spot in notOurs counts as unpaired even with saved pairings.
     */
    fun isPaired(tv: Tv): Boolean = spot(tv) !in notOurs && book.candidates(tv).isNotEmpty()

    // Sends a button press; the label defaults to the button's own text.
    fun press(
        button: Companion.Button,
        holdMs: Long = 0,
        label: String = (source ?: throw IllegalStateException("Words.use wasn't called"))(button.label, arrayOf()),
    ) {
        controller.press(label, button, holdMs)
    }

    fun setTouchpad(touchpad: Touchpad) {
        this.touchpad.value = touchpad
        prefs.edit().putString("touchpad", touchpad.key).apply()
    }

    // Controls this Apple TV, or asks it for a pairing code when it isn't paired yet.
    fun use(tv: Tv) {
        if (!isPaired(tv)) {
            startPairing(tv)
            return
        }
        autoJob?.cancel()
        // Switching to another Apple TV stops the old control first; the same one is started again
        // without a stop.
        if (current.value != tv) controller.stop()
        current.value = tv
        prefs.edit().putString("last", tv.name).apply()
        controller.start()
    }

    private fun startPairing(tv: Tv) {
        scope.launch {
            val words = source ?: throw IllegalStateException("Words.use wasn't called")
            status.value = words(R.string.asking_code, arrayOf(tv.name))
            val c = Companion(tv.host, tv.port, identity)
            runCatching { c.startPairing() }
                .onSuccess {
                    // Kept only once the Apple TV accepted the request; finishPairing needs both
                    // this and pairing.
                    connection = c
                    pairing.value = tv
                    status.value = ""
                }
                .onFailure { e ->
                    Log.e("TVRemote", "start pairing failed", e)
                    val failureWords = source ?: throw IllegalStateException("Words.use wasn't called")
                    status.value = failureWords(R.string.pairing_start_failed, arrayOf(e.message ?: e.javaClass.simpleName))
                }
        }
    }

    // Completes the pairing with the code the Apple TV shows and saves it.
    fun finishPairing(pin: String) {
        // Does nothing when no pairing code was requested.
        val c = connection ?: return
        val tv = pairing.value ?: return
        scope.launch {
            val words = source ?: throw IllegalStateException("Words.use wasn't called")
            status.value = words(R.string.pairing_progress, arrayOf())
            runCatching { c.finishPairing(pin.trim()) }
                .onSuccess { newPairing ->
                    // Pairings for this Apple TV without a known TV id give way to the new one.
                    book.candidates(tv).filter { it.tvId == null }.forEach { book.remove(it) }
                    val id = newPairing.id
                    // The record is keyed by the new pairing's id; the key is stored as padded
                    // standard Base64.
                    book.kv.put("tv.$id.key", java.util.Base64.getEncoder().encodeToString(newPairing.ltpk))
                    book.kv.put("tv.$id.id", id)
                    book.kv.put("tv.$id.name", tv.name)
                    tv.networkId?.let { book.kv.put("tv.$id.mrtid", it) }
                    book.kv.put("lastTvRecord", id)
                    book.load(id)!!
                    // Lets isPaired be true again so use(tv) controls instead of pairing.
                    notOurs.remove(spot(tv))
                    pairing.value = null
                    use(tv)
                }
                .onFailure { e ->
                    Log.e("TVRemote", "pairing failed", e)
                    val failureWords = source ?: throw IllegalStateException("Words.use wasn't called")
                    status.value = failureWords(R.string.pairing_failed, arrayOf(e.message ?: e.javaClass.simpleName))
                }
        }
    }

    // Looks for Apple TVs announcing the companion-link service.
    fun startDiscovery() {
        val l = NsdDiscoveryListener(this)
        listener = l
        nsd.discoverServices("_companion-link._tcp", NsdManager.PROTOCOL_DNS_SD, l)
    }

    fun setHints(on: Boolean) { hints.value = on; prefs.edit().putBoolean("hints", on).apply() }
    fun setVibration(on: Boolean) { vibration.value = on; prefs.edit().putBoolean("vibration", on).apply() }
    fun forget(tv: Tv) = TvAction(this, tv, 0)()
    fun resetPairing() = cancelPairing()
    fun submitPin(pin: String) = finishPairing(pin)
    fun back10() { scope.launch { controller.sendSkip(-10.0) } }
    fun ahead10() { scope.launch { controller.sendSkip(10.0) } }

    // Identifies an Apple TV by name and address.
    private fun spot(tv: Tv) = "${tv.name}@${tv.host}"
}
