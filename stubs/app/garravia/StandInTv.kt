/*
 * Stands in for an Apple TV's companion-link control port in tests and in Launch: a TCP server on
 * 127.0.0.1 that does pair-setup with a 4-digit code, pair-verify, and then answers the app's
 * encrypted OPACK requests from its own state (presses, power, volume, captions, text field).
 */
package app.garravia

import java.io.ByteArrayOutputStream
import java.io.Closeable
import java.io.DataInputStream
import java.math.BigInteger
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.concurrent.thread
import kotlin.math.roundToInt
import org.bouncycastle.crypto.agreement.srp.SRP6Server
import org.bouncycastle.crypto.agreement.srp.SRP6StandardGroups
import org.bouncycastle.crypto.agreement.srp.SRP6VerifierGenerator
import org.bouncycastle.crypto.digests.SHA512Digest
import org.bouncycastle.util.BigIntegers

class StandInTv(val name: String = "Living Room") : Closeable {
    private val server = ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"))
    val port: Int get() = server.localPort

    /** Fixed identity derived from [name], so pairings stay valid across runs. */
    val tvId = uuid("id $name")
    /** The media remote id the announcement carries as rpMRtID. */
    val mrtid = uuid("mrt $name")
    private val me = Identity(tvId, sha512("seed $name".toByteArray()).copyOf(32))
    private val other = Identity(uuid("other $name"), sha512("other seed $name".toByteArray()).copyOf(32))
    /** Answer pair-verify as another TV (another id and key). */
    @Volatile var impostor = false

    /** The code shown by the last pair-setup start. */
    @Volatile var code: String? = null
    /** Paired clients: pairing id to Ed25519 long-term public key. */
    val pairings = ConcurrentHashMap<String, ByteArray>()

    /** `_hidC` presses in order, as (code, _hBtS). */
    val presses = CopyOnWriteArrayList<Pair<Int, Int>>()
    /** Seconds of each `_mcc` 7 skip. */
    val skips = CopyOnWriteArrayList<Double>()
    /** Every request and event received, as "identifier {content}". */
    val received = CopyOnWriteArrayList<String>()
    @Volatile var awake = true
    @Volatile var volume = 0.5
    @Volatile var captions = 0
    @Volatile var refuseVolume = false
    @Volatile var refuseCaptions = false
    /** Answers button presses and caption toggles without acting on them. */
    @Volatile var stuck = false
    /** Identifiers of requests it records but never answers. */
    val unanswered: MutableSet<String> = ConcurrentHashMap.newKeySet()
    /** `_mcF` sent in `_iMC` after `_interest`: volume, skip forward, skip back. */
    @Volatile var flags = 0x100 or 0x200 or 0x400
    /** Text of the focused field; null when no field is focused. */
    @Volatile var text: String? = null
        private set
    private var session = ByteArray(16)
    private val sessions = CopyOnWriteArrayList<Session>()

    init {
        thread(isDaemon = true, name = "stand-in-tv") {
            while (true) {
                val s = runCatching { server.accept() }.getOrNull() ?: break
                val session = Session(s)
                sessions += session
                thread(isDaemon = true, name = "stand-in-tv-session") { session.run() }
            }
        }
    }

    /** Focuses a text field holding [initial] and tells the connected app. */
    @Synchronized fun focus(initial: String = "") {
        session = ByteArray(16).also { Crypto.random.nextBytes(it) }
        text = initial
        event("_tiStarted", mapOf("_tiD" to archive()))
    }

    @Synchronized fun unfocus() {
        text = null
        event("_tiStopped", emptyMap())
    }

    /** Sends an event to every verified connection. */
    fun event(identifier: String, content: Map<String, Any?>) =
        sessions.filter { it.sendKey != null }.forEach { runCatching { it.send(mapOf("_t" to 1, "_i" to identifier, "_c" to content)) } }

    /** Drops every open connection. */
    fun drop() = sessions.forEach { runCatching { it.socket.close() } }

    override fun close() {
        server.close()
        drop()
    }

    /** The `_tiD` keyed archive of the focused field, as Rti.field reads it. */
    private fun archive(): ByteArray = BinaryPlist.write(mapOf(
        "\$version" to 100000,
        "\$archiver" to "RTIKeyedArchiver",
        "\$top" to mapOf("sessionUUID" to Uid(1), "documentState" to Uid(3)),
        "\$objects" to listOf(
            "\$null", mapOf("NS.uuidbytes" to session, "\$class" to Uid(2)), classOf("NSUUID"),
            mapOf("docSt" to Uid(4), "\$class" to Uid(6)), mapOf("contextBeforeInput" to Uid(5), "\$class" to Uid(7)),
            text ?: "", classOf("RTIDocumentState"), classOf("TIDocumentState"),
        ),
    ))

    /** Applies a `_tiC` archive: textToAssert replaces the text, insertionText appends. */
    @Synchronized private fun edit(bytes: ByteArray) {
        val plist = BinaryPlist.read(bytes) as Map<*, *>
        val objects = plist["\$objects"] as List<*>
        fun at(v: Any?): Any? = if (v is Uid) objects[v.index] else v
        val ops = at((plist["\$top"] as Map<*, *>)["textOperations"]) as Map<*, *>
        val target = at((at(ops["targetSessionUUID"]) as? Map<*, *>)?.get("NS.uuidbytes")) as? ByteArray
        if (text == null || target != null && !target.contentEquals(session)) return
        (at(ops["textToAssert"]) as? String)?.let { text = it }
        (at((at(ops["keyboardOutput"]) as? Map<*, *>)?.get("insertionText")) as? String)?.let { text += it }
    }

    /** The reply content of a request, or a String to refuse it with `_em`. */
    private fun answer(id: String, c: Map<*, *>): Any = when (id) {
        "_hidC" -> {
            val key = num(c["_hidC"])
            val state = num(c["_hBtS"])
            presses += key to state
            if (state == 2 && !stuck) when (key) {
                13 -> awake = true
                12 -> awake = false
                8 -> volume = ((volume + 0.1) * 100).roundToInt().coerceAtMost(100) / 100.0
                9 -> volume = ((volume - 0.1) * 100).roundToInt().coerceAtLeast(0) / 100.0
            }
            emptyMap<String, Any?>()
        }
        "FetchAttentionState" -> mapOf("state" to if (awake) 3 else 1)
        "_mcc" -> when (num(c["_mcc"])) {
            5 -> if (refuseVolume) "volume not available" else mapOf("_vol" to volume)
            6 -> if (refuseVolume) "volume not available" else {
                volume = (c["_vol"] as Number).toDouble()
                emptyMap<String, Any?>()
            }
            // A skip is only recorded here; unlike a real Apple TV, no playing media is moved.
            7 -> { skips += (c["_skpS"] as Number).toDouble(); emptyMap<String, Any?>() }
            12 -> if (refuseCaptions) "captions not available" else mapOf("_mcs" to captions)
            13 -> if (refuseCaptions) "captions not available" else {
                if (!stuck) captions = if (captions == 0) 4 else 0
                emptyMap<String, Any?>()
            }
            else -> "unknown command"
        }
        "_systemInfo", "_sessionStart", "TVRCSessionStart", "FetchCurrentNowPlayingInfoEvent" -> emptyMap<String, Any?>()
        "_tiStart" -> synchronized(this) { if (text != null) mapOf("_tiD" to archive()) else emptyMap() }
        else -> "unknown request"
    }

    /** One TCP connection: pair-setup or pair-verify, then the encrypted session. */
    private inner class Session(val socket: Socket) {
        private val input = DataInputStream(socket.getInputStream())
        private val output = socket.getOutputStream()
        @Volatile var sendKey: ByteArray? = null
        private var receiveKey: ByteArray? = null
        private var sent = 0L
        private var got = 0L
        private val group = SRP6StandardGroups.rfc5054_3072
        private var srp: SRP6Server? = null
        private var salt = ByteArray(16)
        private var b = BigInteger.ZERO
        private var key = ByteArray(0)
        private val mine = EphemeralKeyPair(32)
        private var theirs = ByteArray(0)

        fun run() {
            try {
                while (true) {
                    val header = ByteArray(4)
                    input.readFully(header)
                    var body = ByteArray(((header[1].toInt() and 0xFF) shl 16) or ((header[2].toInt() and 0xFF) shl 8) or (header[3].toInt() and 0xFF))
                    input.readFully(body)
                    val type = header[0].toInt() and 0xFF
                    val k = receiveKey
                    if (type == 8 && k != null) {
                        body = Crypto.chacha(false, k, counterNonce(got++), body, header)
                        message(Opack.Reader(body).read(0) as Map<*, *>)
                        continue
                    }
                    val pd = (Opack.Reader(body).read(0) as? Map<*, *>)?.get("_pd") as? ByteArray ?: continue
                    val tlv = Tlv8.read(pd)
                    val reply = if (type == 5 || type == 6) verify(tlv) else setup(tlv)
                    write(if (type == 5 || type == 6) 6 else 4, opack(mapOf("_pd" to reply)))
                }
            } catch (_: Throwable) {
            } finally {
                sessions.remove(this)
                runCatching { socket.close() }
            }
        }

        private fun setup(tlv: Map<Int, ByteArray>): ByteArray = when (tlv[6]?.firstOrNull()?.toInt()) {
            1 -> {
                // The code is printed and kept in code instead of being shown on a TV screen as a
                // real Apple TV does.
                val pin = "%04d".format(Crypto.random.nextInt(10000))
                code = pin
                println("Stand-in TV \"$name\" shows pairing code $pin")
                Crypto.random.nextBytes(salt)
                val user = "Pair-Setup".toByteArray()
                val v = SRP6VerifierGenerator().apply { init(group, SHA512Digest()) }.generateVerifier(salt, user, pin.toByteArray())
                srp = SRP6Server().apply { init(group, v, SHA512Digest(), Crypto.random) }
                b = srp!!.generateServerCredentials()
                Tlv8.write(listOf(6 to byteArrayOf(2), 2 to salt, 3 to BigIntegers.asUnsignedByteArray(b)))
            }
            3 -> {
                val a = BigInteger(1, tlv[3])
                key = sha512(BigIntegers.asUnsignedByteArray(srp!!.calculateSecret(a)))
                val m1 = srpProof(group.n, group.g, "Pair-Setup".toByteArray(), salt, a, b, key)
                if (!m1.contentEquals(tlv[4])) Tlv8.write(listOf(6 to byteArrayOf(4), 7 to byteArrayOf(2)))
                else Tlv8.write(listOf(6 to byteArrayOf(4), 4 to sha512(BigIntegers.asUnsignedByteArray(a), m1, key)))
            }
            5 -> {
                val setupKey = Crypto.hkdf("Pair-Setup-Encrypt-Salt", "Pair-Setup-Encrypt-Info", key)
                val inner = Tlv8.read(Crypto.chacha(false, setupKey, Crypto.nonce("PS-Msg05"), tlv.getValue(5), null))
                val id = inner.getValue(1)
                val ltpk = inner.getValue(3)
                val signed = Crypto.hkdf("Pair-Setup-Controller-Sign-Salt", "Pair-Setup-Controller-Sign-Info", key) + id + ltpk
                if (!Crypto.verify(ltpk, signed, inner.getValue(10))) Tlv8.write(listOf(6 to byteArrayOf(6), 7 to byteArrayOf(2)))
                else {
                    pairings[id.decodeToString()] = ltpk
                    val tvIdBytes = tvId.toByteArray()
                    val mySigned = Crypto.hkdf("Pair-Setup-Accessory-Sign-Salt", "Pair-Setup-Accessory-Sign-Info", key) + tvIdBytes + me.publicKey
                    val plain = Tlv8.write(listOf(1 to tvIdBytes, 3 to me.publicKey, 10 to Crypto.sign(me.seed, mySigned)))
                    Tlv8.write(listOf(6 to byteArrayOf(6), 5 to Crypto.chacha(true, setupKey, Crypto.nonce("PS-Msg06"), plain, null)))
                }
            }
            else -> Tlv8.write(listOf(7 to byteArrayOf(1)))
        }

        private fun verify(tlv: Map<Int, ByteArray>): ByteArray {
            val ours = mine.publicKey
            val hsKey = { Crypto.hkdf("Pair-Verify-Encrypt-Salt", "Pair-Verify-Encrypt-Info", mine.shared(theirs)) }
            if (tlv[6]?.firstOrNull()?.toInt() == 1) {
                theirs = tlv.getValue(3)
                val who = if (impostor) other else me
                val whoId = who.pairingId.toByteArray()
                val plain = Tlv8.write(listOf(1 to whoId, 10 to Crypto.sign(who.seed, ours + whoId + theirs)))
                return Tlv8.write(listOf(6 to byteArrayOf(2), 3 to ours, 5 to Crypto.chacha(true, hsKey(), Crypto.nonce("PV-Msg02"), plain, null)))
            }
            val inner = Tlv8.read(Crypto.chacha(false, hsKey(), Crypto.nonce("PV-Msg03"), tlv.getValue(5), null))
            val id = inner.getValue(1)
            val ltpk = pairings[id.decodeToString()]
            if (ltpk == null || !Crypto.verify(ltpk, theirs + id + ours, inner.getValue(10))) {
                return Tlv8.write(listOf(6 to byteArrayOf(4), 7 to byteArrayOf(2)))
            }
            receiveKey = Crypto.hkdf("", "ClientEncrypt-main", mine.shared(theirs))
            sendKey = Crypto.hkdf("", "ServerEncrypt-main", mine.shared(theirs))
            return Tlv8.write(listOf(6 to byteArrayOf(4)))
        }

        private fun message(msg: Map<*, *>) {
            val id = msg["_i"] as? String ?: return
            val c = msg["_c"] as? Map<*, *> ?: emptyMap<Any?, Any?>()
            received += "$id ${DebugLog.summary(0, c)}"
            if (num(msg["_t"]) != 2) {
                if (id == "_interest") send(mapOf("_t" to 1, "_i" to "_iMC", "_c" to mapOf("_mcF" to flags)))
                if (id == "_tiC") edit(c["_tiD"] as ByteArray)
                return
            }
            if (id in unanswered) return
            val reply = answer(id, c)
            send(if (reply is String) mapOf("_t" to 3, "_x" to msg["_x"], "_em" to reply) else mapOf("_t" to 3, "_x" to msg["_x"], "_c" to reply))
        }

        fun send(msg: Map<String, Any?>) = write(8, opack(msg))

        /** Writes a frame; type 8 is sealed once the session keys are set. */
        @Synchronized private fun write(type: Int, data: ByteArray) {
            val k = sendKey
            val size = if (type == 8 && k != null) data.size + 16 else data.size
            val header = byteArrayOf(type.toByte(), (size shr 16).toByte(), (size shr 8).toByte(), size.toByte())
            output.write(header + if (type == 8 && k != null) Crypto.chacha(true, k, counterNonce(sent++), data, header) else data)
            output.flush()
        }
    }
}

private fun uuid(text: String) = UUID.nameUUIDFromBytes(text.toByteArray()).toString().uppercase()
private fun num(v: Any?) = (v as? Number)?.toInt() ?: -1
private fun opack(value: Any?): ByteArray = ByteArrayOutputStream().also { Opack.write(it, value) }.toByteArray()
private fun counterNonce(n: Long) = ByteArray(12).also { for (i in 0..7) it[i] = (n ushr (i * 8)).toByte() }
