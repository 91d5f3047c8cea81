package app.garravia

import java.io.ByteArrayOutputStream
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.bouncycastle.util.BigIntegers

/**
 * HAP `/pair-setup` step 2 — the FINISH. Consumes [pin] and returns the
 * long-term [Pairing], or throws if pairing fails. The connection is closed
 * in every case.
 */
suspend fun Companion.finishPairing(pin: String): Pairing = withContext(Dispatchers.IO) {
    try {
        // M3 — proof from the SRP session.
        val srp = SrpClient(pin)
        // Relies on the salt and B that startPairing stored, so startPairing must have succeeded
        // on this same connection first.
        val proof = srp.proof(pairingSalt, pairingB)

        authStep(4, write(listOf(
            6 to byteArrayOf(0x03),
            3 to BigIntegers.asUnsignedByteArray(srp.publicA),
            4 to proof,
        )), "_pwTy" to 1)

        // SRP session key -> pair-setup frame cipher.
        val setupKey =
            Crypto.hkdf("Pair-Setup-Encrypt-Salt", "Pair-Setup-Encrypt-Info", srp.key)
        val iosXSign = Crypto.hkdf(
            "Pair-Setup-Controller-Sign-Salt", "Pair-Setup-Controller-Sign-Info", srp.key,
        )

        // M5 — our long-term identity, signed and inner-encrypted.
        val identifier = me.pairingId.toByteArray(Charsets.UTF_8)
        // The TV rebuilds this exact concatenation to check the signature, so the order of key,
        // identifier and public key matters.
        val material   = iosXSign + identifier + me.publicKey
        val signature  = Crypto.sign(me.seed, material)

        val inner = write(listOf(
            1  to identifier,
            3  to me.publicKey,
            10 to signature,
            17 to ByteArrayOutputStream().also { write(it, mapOf("name" to "Kompakt")) }.toByteArray(),
        ))

        // Both directions use setupKey, so M5 and M6 need distinct nonce labels to avoid reusing a
        // nonce.
        val encrypted = Crypto.chacha(
            encrypt = true,
            key     = setupKey,
            nonce   = Crypto.nonce("PS-Msg05"),
            input   = inner,
            aad     = null,
        )

        // The reply to M5 is the TV's M6.
        val m6 = authStep(4, write(listOf(
            6 to byteArrayOf(0x05),
            5 to encrypted,
        )), "_pwTy" to 1)

        // M6 — the TV's long-term identity, decrypted from this one frame.
        val ciphertext = m6[5]
            ?: throw failure(R.string.err_no_finish)
        val clear = read(
            Crypto.chacha(
                encrypt = false,
                key     = setupKey,
                nonce   = Crypto.nonce("PS-Msg06"),
                input   = ciphertext,
                aad     = null,
            )
        )
        Pairing(
            id = (clear[1] ?: throw failure(R.string.err_no_finish))
                .toString(Charsets.UTF_8),
            ltpk = (clear[3] ?: throw failure(R.string.err_no_finish))
                .takeIf { it.size == 32 }
                ?: throw failure(R.string.err_no_finish),
        )
    } finally {
        // Runs on success too, because the pairing connection ends after M6.
        close()
    }
}

/** Localised I/O error for [id]; the string source must have been set by `Words.use`. */
private fun failure(id: Int): IOException {
    // Without `Words.use`, this throws IllegalStateException instead of the IOException.
    val lookup = source ?: throw IllegalStateException("Words.use wasn't called")
    return IOException(lookup(id, emptyArray()))
}
