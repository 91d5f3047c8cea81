package app.garravia

import java.math.BigInteger
import org.bouncycastle.crypto.agreement.X25519Agreement
import org.bouncycastle.crypto.agreement.srp.SRP6Client
import org.bouncycastle.crypto.agreement.srp.SRP6StandardGroups
import org.bouncycastle.crypto.digests.SHA512Digest
import org.bouncycastle.crypto.params.X25519PrivateKeyParameters
import org.bouncycastle.crypto.params.X25519PublicKeyParameters
import org.bouncycastle.util.BigIntegers

/** SHA-512 over the parts in order. */
fun sha512(vararg parts: ByteArray): ByteArray =
    SHA512Digest().run { parts.forEach { update(it, 0, it.size) }; ByteArray(64).also { doFinal(it, 0) } }

/**
 * Client side of SRP-6a for pair-setup: 3072-bit group, SHA-512, user "Pair-Setup", the PIN as
 * password. [proof] must run first; it sets [publicA] and the session [key].
 */
class SrpClient(private val pin: String) {
    private val group = SRP6StandardGroups.rfc5054_3072
    private val client = SRP6Client().apply { init(group, SHA512Digest(), Crypto.random) }
    lateinit var publicA: BigInteger
    lateinit var key: ByteArray

    /** M1 = H(H(N) xor H(g) | H(I) | s | A | B | K), with K = H(S). */
    fun proof(salt: ByteArray, serverB: ByteArray): ByteArray {
        val user = "Pair-Setup".toByteArray()
        publicA = client.generateClientCredentials(salt, user, pin.toByteArray())
        val b = BigInteger(1, serverB)
        key = sha512(BigIntegers.asUnsignedByteArray(client.calculateSecret(b)))
        return srpProof(group.n, group.g, user, salt, publicA, b, key)
    }
}

/** The SRP-6a client proof M1; the stand-in TV checks it with the same function. */
fun srpProof(n: BigInteger, g: BigInteger, user: ByteArray, salt: ByteArray, a: BigInteger, b: BigInteger, key: ByteArray): ByteArray {
    val hn = sha512(BigIntegers.asUnsignedByteArray(n))
    val hg = sha512(BigIntegers.asUnsignedByteArray(g))
    for (i in hn.indices) hn[i] = (hn[i].toInt() xor hg[i].toInt()).toByte()
    return sha512(hn, sha512(user), salt, BigIntegers.asUnsignedByteArray(a), BigIntegers.asUnsignedByteArray(b), key)
}

/** The ephemeral X25519 key pair of one pair-verify; [publicKey] is the 32-byte public key. */
class EphemeralKeyPair(@Suppress("UNUSED_PARAMETER") size: Int) {
    private val secret = X25519PrivateKeyParameters(Crypto.random)
    val publicKey: ByteArray = secret.generatePublicKey().encoded

    /** The 32-byte X25519 secret shared with [theirKey]. */
    fun shared(theirKey: ByteArray): ByteArray = ByteArray(32).also {
        X25519Agreement().apply { init(secret) }.calculateAgreement(X25519PublicKeyParameters(theirKey), it, 0)
    }
}
