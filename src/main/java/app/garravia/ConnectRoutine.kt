/*
 * Runs the pair-verify handshake over the companion's connection and then opens the session on it.
 * A shared secret from an ephemeral key exchange yields a handshake key, which decrypts the TV's
 * proof and encrypts ours. Only after the TV's ID and signature check out against the stored
 * pairing are the per-direction session keys placed on the companion. Those keys must be set
 * before the reader thread starts and before any request is sent.
 */
package app.garravia

import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Connects to the TV: pair-verify against the stored pairing, switch to the
 * encrypted channel and start the reader thread, then open the session and
 * subscribe to events. Any failure closes the connection and is rethrown.
 */
internal class ConnectRoutine(private val companion: Companion, private val pairing: SavedPairing) {

    suspend fun run() {
        try {
            DebugLog.add("connect ${companion.host}:${companion.port} (client ${companion.clientVersion})")

            companion.open()

            val me = EphemeralKeyPair(24)
            // publicKey is sent as our ephemeral key and is reused in both signed byte strings.
            val ourPublicKey = me.publicKey

            // The reply is read by integer tag: tag 3 holds the TV's ephemeral key and tag 5 its
            // encrypted proof.
            val begin = companion.authStep(5, write(listOf(6 to byteArrayOf(1), 3 to ourPublicKey)), "_auTy" to 4)

            // The TV's ephemeral public key must be a 32-byte key.
            val theirKey = begin[3]?.takeIf { it.size == 32 }
                ?: throw IOException(word(R.string.err_no_answer))
            // This one shared secret feeds both the handshake key below and the two session keys
            // derived later.
            val shared = me.shared(theirKey)

            val hsKey = Crypto.hkdf("Pair-Verify-Encrypt-Salt", "Pair-Verify-Encrypt-Info", shared)

            val proof = begin[5] ?: throw PeerRejected(word(R.string.err_no_proof))
            // Any decryption or parse failure, such as a wrong key or a corrupted proof, becomes
            // PeerRejected instead of escaping as a raw exception.
            val proofDict = runCatching { read(Crypto.chacha(false, hsKey, Crypto.nonce("PV-Msg02"), proof, null)) }
                .getOrElse { throw PeerRejected(word(R.string.err_proof_unreadable)) }

            val idBytes = proofDict[1] ?: throw PeerRejected(word(R.string.err_no_id))
            val sigBytes = proofDict[10] ?: throw PeerRejected(word(R.string.err_no_signature))
            val tvId = idBytes.decodeToString()

            // When the stored pairing has no tvId, this check is skipped and any ID is accepted;
            // only the signature check applies.
            if (pairing.tvId != null && tvId != pairing.tvId) {
                throw PeerRejected(word(R.string.err_not_paired_tv))
            }

            // The TV signs its key, then its ID, then our key; our own proof below signs the same
            // parts with the roles swapped.
            val signed = theirKey + idBytes + ourPublicKey
            if (!Crypto.verify(pairing.publicKey, signed, sigBytes)) {
                throw PeerRejected(word(R.string.err_signature_mismatch))
            }
            // Set only after the signature has verified, so a rejected peer never leaves an ID
            // here.
            companion.verifiedTvId = tvId

            val idMine = companion.me.pairingId.toByteArray(Charsets.UTF_8)
            val mySigned = ourPublicKey + idMine + theirKey
            val mySig = Crypto.sign(companion.me.seed, mySigned)
            val final = write(listOf(
                6 to byteArrayOf(3),
                5 to Crypto.chacha(true, hsKey, Crypto.nonce("PV-Msg03"), write(listOf(1 to idMine, 10 to mySig)), null),
            ))
            companion.authStep(6, final, null)

            // Different info strings give each direction its own key from one secret; the
            // client-encrypt key is the one we send with.
            val sendInfo = Crypto.hkdf("", "ClientEncrypt-main", shared)
            val recvInfo = Crypto.hkdf("", "ServerEncrypt-main", shared)
            companion.sendKey = sendInfo
            companion.receiveKey = recvInfo

            // A timeout of zero makes reads block indefinitely, so the reader thread can wait for
            // frames without timing out.
            companion.socket?.soTimeout = 0
            val reader = Thread({ companion.readLoop() }, "companion-reader")
            reader.isDaemon = true
            reader.start()

            companion.request("_systemInfo", mapOf(
                "_bf" to 0,
                "_cf" to 512,
                "_clFl" to 128,
                "_i" to companion.me.pairingId.take(12),
                "_idsID" to companion.me.pairingId,
                "_pubID" to "aa:bb:cc:dd:ee:ff",
                "_sf" to 256,
                "_sv" to companion.clientVersion,
                "model" to "iPhone14,2",
                "name" to "Kompakt",
            ), companion.replyTimeoutMs)

            companion.request("_sessionStart", mapOf(
                "_srvT" to "com.apple.tvremoteservices",
                "_sid" to Crypto.random.nextInt(Int.MAX_VALUE).toLong(),
            ), companion.replyTimeoutMs)
            // A failure here is ignored, while failures in the two requests above abort the
            // connect.
            runCatching {
                companion.request("TVRCSessionStart",
                    mapOf("ProtocolVersionKey" to "1.2"), companion.replyTimeoutMs)
            }

            // Stays null when the text-input start request fails.
            companion.textStart = runCatching {
                companion.request("_tiStart", emptyMap(), companion.replyTimeoutMs)
            }.getOrNull()

            companion.event("_interest", mapOf("_regEvents" to listOf(
                "SystemStatus", "TVSystemStatus", "_iMC", "NowPlayingInfo", "SupportedActions",
            )))
            DebugLog.add("connected, verified ${companion.verifiedTvId ?: "?"}")
        } catch (t: Throwable) {
            // Catching Throwable also covers coroutine cancellation; the socket is closed and the
            // original error still reaches the caller.
            companion.close()
            throw t
        }
    }
}

/** Pair-verify with [pairing] and the session start, off the main thread. */
suspend fun Companion.connect(pairing: SavedPairing) = withContext(Dispatchers.IO) { ConnectRoutine(this@connect, pairing).run() }

/** Looks up a UI string through the source installed by Words.use. */
private fun word(id: Int): String {
    // Throws IllegalStateException if no source has been installed.
    val words = source ?: throw IllegalStateException("Words.use wasn't called")
    return words(id, arrayOf())
}
