/*
 * Runs a framed TCP session with a TV's control port. open() connects, and authStep trades TLV8
 * pairing data wrapped in OPACK. Once sendKey and receiveKey are set, writeFrame and readFrame
 * pass frames through Crypto.chacha, with a separate nonce counter for each direction. The
 * blocking readLoop decodes type-8 frames, and dispatch sends events to the events flow and
 * replies to the deferred stored in pending under their _x number. request registers that deferred
 * before it writes, and close fails every request still waiting.
 */
package app.garravia

import android.util.Log

import java.io.ByteArrayOutputStream
import java.io.DataInputStream
import java.io.IOException
import java.io.OutputStream
import java.net.InetSocketAddress
import java.net.Socket
import java.util.concurrent.ConcurrentHashMap

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

/** OPACK session with the TV's control port; frames are encrypted once the session keys are set. */
class Companion(val host: String, val port: Int, val me: Identity, val clientVersion: String = "170.18",) {
    /**
     * Default time request waits for a reply.
     */
    internal val replyTimeoutMs = 5_000L
    /**
     * Guards the sent counter and xid, so nonce order always matches the order frames reach the
     * wire.
     */
    internal val writeLock = Any()
    /**
     * Maps each _x number to its waiting caller; entries are removed by dispatch, request or
     * close.
     */
    internal val pending = ConcurrentHashMap<Long, CompletableDeferred<Map<String, Any?>>>()

    internal var socket: Socket? = null
    private lateinit var input: DataInputStream
    private lateinit var output: OutputStream

    // Null until the session keys are set: frames then travel in plaintext.
    @Volatile internal var receiveKey: ByteArray? = null
    @Volatile internal var sendKey: ByteArray? = null

    /**
     * Each counter becomes the nonce of the next encrypted frame in its direction; a skipped or
     * repeated increment breaks decryption for every later frame. sent only changes under
     * writeLock.
     */
    private var received = 0L
    private var sent = 0L
    /**
     * Starting number is random in 0..65534 and goes up by one per request.
     */
    internal var xid: Long = Crypto.random.nextInt(65535).toLong()

    /**
     * Holds up to 256 events; when full the oldest is dropped, so dispatch's trySend never blocks
     * the reader.
     */
    private val _events = Channel<TvEvent>(256, BufferOverflow.DROP_OLDEST)
    private val _closed = MutableStateFlow(false)
    val events: Flow<TvEvent> = _events.receiveAsFlow()
    val closed: StateFlow<Boolean> = _closed

    var verifiedTvId: String? = null
    var textStart: Map<String, Any?>? = null
    var pairingSalt = ByteArray(0)
    var pairingB = ByteArray(0)

    /**
     * Writes {_pd, optional extra pair} as a frame of type m, then reads frames of any type until
     * one decodes to a map holding a _pd byte array. Because the sequence is endless, only a read
     * failure or the 15-second socket timeout ends the wait early. That timeout stays in force
     * after the step.
     */
    internal fun authStep(m: Int, pd: ByteArray, code: Pair<String, Any>?): Map<Int, ByteArray> {
        socket?.soTimeout = 15000
        val body = if (code != null) mapOf("_pd" to pd, code) else mapOf("_pd" to pd)
        val stream = ByteArrayOutputStream()
        Opack.write(stream, body)
        writeFrame(m, stream.toByteArray())

        // Skip frames until one carries pairing data.
        val pdBytes = generateSequence { readFrame().second }
            .mapNotNull { (Opack.Reader(it).read(0) as? Map<*, *>)?.get("_pd") as? ByteArray }
            .first()
        val pdData = Tlv8.read(pdBytes)

        // TLV type 7 carries the TV's pairing error code.
        pdData[7]?.let { data ->
            val errorCode = data.firstOrNull()?.toInt() ?: 0
            // Words.use must have run first; otherwise this is an IllegalStateException, not an
            // IOException.
            val source = Words.source ?: throw IllegalStateException("Words.use wasn't called")
            // An empty type-7 value gives code 0, and codes outside 2–6 use the generic message.
            // For example, 9 gives err_pairing_code with 9. The byte is signed, so 0x80 and above
            // give negative codes.
            throw IOException(
                when (errorCode) {
                    2 -> source(R.string.err_wrong_code, arrayOf())
                    3 -> source(R.string.err_busy, arrayOf())
                    4 -> source(R.string.err_too_many_devices, arrayOf())
                    5 -> source(R.string.err_too_many_tries, arrayOf())
                    6 -> source(R.string.err_not_ready, arrayOf())
                    else -> source(R.string.err_pairing_code, arrayOf(errorCode))
                })
        }

        return pdData
    }

    internal fun open() {
        val socket = Socket().apply { tcpNoDelay = true }
        // Connect gives up after 5000 ms. open must run before any frame is read or written,
        // because input and output are lateinit.
        socket.connect(InetSocketAddress(host, port), 5000)
        socket.soTimeout = 0  // blocks until close()
        this.socket = socket
        input = DataInputStream(socket.getInputStream())
        output = socket.getOutputStream()
    }

    // Marks the connection closed, drops the socket and fails every waiting request.
    fun close() {
        _closed.value = true
        // Closing the socket makes a blocked readFully throw, which ends readLoop, and readLoop
        // then calls close again. Errors from close are ignored.
        try {
            socket?.close()
        } catch (_: Throwable) {
        }
        // Copying and then clearing lets each deferred be completed once; a second close finds
        // pending empty.
        val orphans = ArrayList(pending.values)
        pending.clear()
        for (deferred in orphans) deferred.completeExceptionally(IOException("Connection closed"))
    }

    /**
     * Frame layout is a type byte, a 24-bit big-endian length, then the body.
     */
    fun writeFrame(type: Int, data: ByteArray) {
        synchronized(writeLock) {
            // With a send key, every frame type is sealed. The AAD is the header the sealed frame
            // will carry: 100 plaintext bytes of type 8 give sealedSize 116 and AAD 08 00 00 74.
            val body =
                sendKey?.let { k ->
                    val sealedSize = data.size + 16
                    val aad = byteArrayOf(type.toByte()) + byteArrayOf((sealedSize shr 16).toByte(), (sealedSize shr 8).toByte(), sealedSize.toByte())
                    Crypto.chacha(true, k, counterNonce(sent++), data, aad)
                } ?: data

            output.write(byteArrayOf(type.toByte()) + byteArrayOf((body.size shr 16).toByte(), (body.size shr 8).toByte(), body.size.toByte()) + body)
            output.flush()
        }
    }

    /**
     * Reads the header, then exactly the length it declares; readFully throws EOFException at end
     * of stream.
     */
    fun readFrame(): Pair<Int, ByteArray> {
        val header = ByteArray(4)
        input.readFully(header)
        var data = ByteArray(((header[1].toInt() and 0xFF) shl 16) or ((header[2].toInt() and 0xFF) shl 8) or (header[3].toInt() and 0xFF))
        input.readFully(data)

        // Once the receive key is set, frames of type 8 are encrypted, each
        // with a 16-byte authentication tag appended.
        receiveKey?.let { k -> if (header[0] == 8.toByte()) data = Crypto.chacha(false, k, counterNonce(received++), data, header) }
        // Masking gives a type in 0..255.
        return header[0].toInt() and 0xFF to data
    }

    // Events go to the events flow; replies go to whoever is waiting
    // for their _x number and are dropped if no one is.
    internal fun dispatch(msg: Map<String, Any?>)
    {
        // _t 1 is an event and _t 3 is a reply; any other value, or a missing _i or _x, is
        // ignored.
        when ((msg["_t"] as? Number)?.toInt()) {
            1 -> (msg["_i"] as? String)?.let { identifier ->
                DebugLog.add("⇐ $identifier ${DebugLog.summary(0, msg["_c"])}")
                // A _c that isn't a map becomes an empty map.
                _events.trySend(TvEvent(identifier, (msg["_c"] as? Map<*, *>) ?: mapOf()))
            }
            3 -> (msg["_x"] as? Number)?.toLong()?.let { mid ->
                val reply = pending.remove(mid)
                if (reply == null)
                    // Any failure from logging is swallowed so the reader keeps going.
                    try {
                        Log.i("TVRemote", "reply to unknown or late message $mid dropped")
                    } catch (_: Throwable) {
                    }
                else
                    reply.complete(msg)
            }
        }
    }

    // Sends a request and waits up to timeoutMs for the reply carrying the same _x.
    suspend fun request(identifier: String, content: Map<String, Any?>, timeoutMs: Long = replyTimeoutMs): Map<String, Any?> {
        // Requests can only go out after the session keys are set.
        if (_closed.value || sendKey == null) {
            DebugLog.add("→ $identifier not sent: not connected")
            throw NotConnected()
        }

        val reply = CompletableDeferred<Map<String, Any?>>()
        val timeStart = System.currentTimeMillis()
        DebugLog.add("→ $identifier ${DebugLog.summary(0, content)}")

        val mid = try {
            withContext(Dispatchers.IO) {
                // Register before write so an instant reply can't arrive unseen.
                // On throw, nothing stays in pending.
                val mid = synchronized(writeLock) { xid++ }
                pending[mid] = reply
                try {
                    val stream = ByteArrayOutputStream()
                    Opack.write(stream, mapOf("_t" to 2, "_x" to mid, "_i" to identifier, "_c" to content))
                    writeFrame(8, stream.toByteArray())
                } catch (e: Throwable) {
                    pending.remove(mid)
                    throw e
                }
                mid
            }
        } catch (e: IOException) {
            DebugLog.add("← $identifier write failed: ${e.message}")
            close()
            throw NoReply(identifier)
        }

        val waited =
            try {
                // A timeout yields null. close() fails the deferred with IOException, which await
                // rethrows, and that also becomes null below.
                withTimeoutOrNull(timeoutMs) { reply.await() }
            } catch (_: IOException) {
                null  // socket died while waiting for a reply that won't come
            } finally {
                // Covers timeout, failure and cancellation, so no entry outlives its caller.
                pending.remove(mid)
            }

        waited ?: run {
            DebugLog.add("← $identifier no reply after ${System.currentTimeMillis() - timeStart} ms")
            throw NoReply(identifier)
        }

        // A reply carrying _em is a refusal.
        val elapsed = System.currentTimeMillis() - timeStart
        (waited["_em"] as? String)?.let { error ->
            DebugLog.add("← $identifier refused in ${elapsed} ms: $error")
            throw Rejected(identifier, error)
        }

        DebugLog.add("← $identifier ok in ${elapsed} ms ${DebugLog.summary(0, waited["_c"])}")
        return waited
    }

    /**
     * Sends a type-1 message without _x; nothing is registered and no reply is awaited.
     */
    suspend fun event(identifier: String, content: Map<String, Any?>) {
        if (_closed.value || sendKey == null) {
            DebugLog.add("→ event $identifier not sent: not connected")
            throw NotConnected()
        }

        DebugLog.add("→ event $identifier ${DebugLog.summary(0, content)}")
        try {
            withContext(Dispatchers.IO) {
                val stream = ByteArrayOutputStream()
                Opack.write(stream, mapOf("_i" to identifier, "_t" to 1, "_c" to content))
                writeFrame(8, stream.toByteArray())
            }
        } catch (e: IOException) { close(); throw NoReply(identifier) }
    }

    // Reads frames until the socket fails; type-8 frames carry OPACK messages for dispatch.
    internal fun readLoop() {
        // Only an exception ends the loop. Frames other than type 8 are skipped, and a payload
        // that isn't a map throws ClassCastException, which stops the reader.
        try {
            while (true) {
                val (type, data) = readFrame()
                @Suppress("UNCHECKED_CAST")
                if (type == 8) dispatch(Opack.Reader(data).read(0) as Map<String, Any?>)
            }
        } catch (e: Throwable) {
            DebugLog.add("reader stopped: ${e.message ?: e.javaClass.simpleName}")
            close()
        }
    }

    /** HID usages of the remote's buttons, with the string id of each button's label. */
    enum class Button(val code: Int, val label: Int) {
        Up(1, R.string.btn_up), Down(2, R.string.btn_down), Left(3, R.string.btn_left), Right(4, R.string.btn_right),
        Menu(5, R.string.back), Select(6, R.string.btn_select), Home(7, R.string.btn_tv),
        VolumeUp(8, R.string.btn_volume_up), VolumeDown(9, R.string.btn_volume_down),
        Sleep(12, R.string.sleep), Wake(13, R.string.wake), PlayPause(14, R.string.btn_play_pause),
    }

    /**
     * n = 258 gives iv[0] = 2, iv[1] = 1, and the other ten bytes zero.
     */
    private fun counterNonce(n: Long): ByteArray {
        val iv = ByteArray(12)  // counter little-endian in the first 8 bytes, then 4 zero bytes
        for (i in 0..7) iv[i] = (n ushr (i * 8)).toByte()
        return iv
    }

}
