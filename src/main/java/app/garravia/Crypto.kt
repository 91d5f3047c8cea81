/*
 * Wraps Bouncy Castle primitives as stateless helpers for HKDF-SHA512 key derivation,
 * ChaCha20-Poly1305 sealing and opening, and Ed25519 signing and verifying. Each call builds its
 * own engine objects, so the only shared state is the SecureRandom.
 */
package app.garravia

import java.security.SecureRandom

import kotlin.text.Charsets

import org.bouncycastle.crypto.digests.SHA512Digest
import org.bouncycastle.crypto.generators.HKDFBytesGenerator
import org.bouncycastle.crypto.modes.ChaCha20Poly1305
import org.bouncycastle.crypto.params.AEADParameters
import org.bouncycastle.crypto.params.Ed25519PrivateKeyParameters
import org.bouncycastle.crypto.params.Ed25519PublicKeyParameters
import org.bouncycastle.crypto.params.HKDFParameters
import org.bouncycastle.crypto.params.KeyParameter
import org.bouncycastle.crypto.signers.Ed25519Signer

object Crypto {
    @JvmField
    val random = SecureRandom()

    // Four zero bytes followed by the UTF-8 bytes of the text.
    fun nonce(text: String): ByteArray {
        return ByteArray(4) + text.toByteArray(Charsets.UTF_8)
    }

    // HKDF-SHA512; an empty salt counts as no salt.
    fun hkdf(salt: String, info: String, key: ByteArray, size: Int = 32): ByteArray {
        val digest = SHA512Digest()
        val generator = HKDFBytesGenerator(digest)
        generator.init(
            HKDFParameters(
                key,
                salt.toByteArray(Charsets.UTF_8),
                info.toByteArray(Charsets.UTF_8),
            )
        )
        // HKDF-SHA512 can produce at most 255 × 64 = 16320 bytes, which caps size.
        val out = ByteArray(size)
        generator.generateBytes(out, 0, out.size)
        return out
    }

    // Seals or opens with ChaCha20-Poly1305 and a 128-bit tag; returns the whole output buffer.
    fun chacha(encrypt: Boolean, key: ByteArray, nonce: ByteArray, input: ByteArray, aad: ByteArray?): ByteArray {
        val cipher = ChaCha20Poly1305()
        cipher.init(encrypt, AEADParameters(KeyParameter(key), 128, nonce, aad))
        // When sealing, getOutputSize adds the 16-byte tag, so 10 input bytes give 26. When
        // opening, it subtracts the tag.
        val out = ByteArray(cipher.getOutputSize(input.size))
        val length = cipher.processBytes(input, 0, input.size, out, 0)
        // When opening, doFinal checks the tag and throws InvalidCipherTextException if it does
        // not match.
        cipher.doFinal(out, length)
        return out
    }

    fun sign(key: ByteArray, transcript: ByteArray): ByteArray {
        // key must be the 32-byte Ed25519 private key, because the constructor rejects other
        // lengths.
        val private = Ed25519PrivateKeyParameters(key)
        val signer = Ed25519Signer()
        signer.init(true, private)
        signer.update(transcript, 0, transcript.size)
        return signer.generateSignature()
    }

    fun verify(publicKey: ByteArray, transcript: ByteArray, signature: ByteArray): Boolean = runCatching {
        // Wrong sizes return false at once. Any exception thrown by the library, such as one for a
        // malformed key, also yields false through getOrDefault.
        if (publicKey.size != 32 || signature.size != 64) return false
        val public = Ed25519PublicKeyParameters(publicKey)
        val verifier = Ed25519Signer()
        verifier.init(false, public)
        verifier.update(transcript, 0, transcript.size)
        verifier.verifySignature(signature)
    }.getOrDefault(false)
}
