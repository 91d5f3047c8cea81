/*
 * Checks the app's wire encodings byte for byte and by round trip: Opack values, TLV8 items with
 * long values split, the SRP proof and key against a formula-by-formula computation, frames sealed
 * by a Companion over a loopback socket, and keyed archives for text fields. Each test stands
 * alone. The hex helper turns spaced hex text into bytes, and opack encodes any value with
 * Opack.write so the result can be compared with those bytes.
 */
package app.garravia

import java.io.ByteArrayOutputStream
import java.math.BigInteger
import java.net.ServerSocket
import org.bouncycastle.crypto.agreement.srp.SRP6StandardGroups
import org.bouncycastle.util.BigIntegers
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Encodings worked out by hand from the formats, and the crypto the pairing rests on. */
@RunWith(RobolectricTestRunner::class)
class CodecTest {
    /**
     * Strips the spaces, then parses each pair of hex digits into one byte.
     */
    private fun hex(s: String) = s.replace(" ", "").chunked(2).map { it.toInt(16).toByte() }.toByteArray()
    private fun opack(v: Any?) = ByteArrayOutputStream().also { Opack.write(it, v) }.toByteArray()

    @Test
    fun opackEncodesEachTypeAsTheTablesSay() {
        // A map of two: string keys of two bytes, a one-byte string, and 40, just past the small ints.
        assertArrayEquals(hex("E2 42 5F69 41 61 42 5F78 30 28"), opack(mapOf("_i" to "a", "_x" to 40)))
        // One list covers small and larger ints, a negative Long, both booleans and null, so each
        // type's form is checked in a single encoding.
        assertArrayEquals(hex("D7 08 2F 31 E803 33 FFFFFFFFFFFFFFFF 01 02 04"), opack(listOf(0, 39, 1000, -1L, true, false, null)))
        assertArrayEquals(hex("36 000000000000F03F"), opack(1.0))
        val long = ByteArray(33) { 7 }
        // The content follows the prefix unchanged, so only the prefix bytes depend on the length.
        assertArrayEquals(hex("91 21") + long, opack(long))
        assertArrayEquals(hex("61 21") + ByteArray(33) { 'x'.code.toByte() }, opack("x".repeat(33)))
        // Fifteen items no longer fit the count nibble: an open list closed by 03.
        val fifteen = List(15) { it }
        assertArrayEquals(hex("DF") + ByteArray(15) { (8 + it).toByte() } + hex("03"), opack(fifteen))
        // Reading back gives Longs whatever integer type was written, which is why the expected
        // list is mapped to Long.
        assertEquals(fifteen.map { it.toLong() }, Opack.Reader(opack(fifteen)).read(0))
    }

    @Test
    fun opackRoundTripsAMessage() {
        // The nested map mixes a double, a 300-byte array and a list, so the reader must handle
        // nesting and a long data value within one message.
        val msg = mapOf("_t" to 2, "_x" to 65534L, "_c" to mapOf("_vol" to 0.5, "_tiD" to ByteArray(300) { it.toByte() }, "l" to listOf("a", "b")))
        @Suppress("UNCHECKED_CAST")
        val back = Opack.Reader(opack(msg)).read(0) as Map<String, Any?>
        // 2 was written as an Int but reads back as 2L.
        assertEquals(2L, back["_t"])
        assertEquals(65534L, back["_x"])
        val c = back["_c"] as Map<*, *>
        assertEquals(0.5, c["_vol"])
        // Arrays are compared by content, since read returns a new array.
        assertArrayEquals(ByteArray(300) { it.toByte() }, c["_tiD"] as ByteArray)
        assertEquals(listOf("a", "b"), c["l"])
    }

    @Test
    fun tlv8SplitsLongValuesAndJoinsThemBack() {
        val b = ByteArray(300) { it.toByte() }
        // A 300-byte value cannot fit in one item, so the writer emits a full 255-byte item and
        // then a 45-byte item under the same tag, as the copyOfRange pieces of the expected bytes
        // show.
        val bytes = Tlv8.write(listOf(6 to byteArrayOf(1), 3 to b))
        assertArrayEquals(hex("06 01 01 03 FF") + b.copyOfRange(0, 255) + hex("03 2D") + b.copyOfRange(255, 300), bytes)
        // Reading joins consecutive items of one tag back into a single value, and a tag that
        // never appears gives null.
        val items = Tlv8.read(bytes)
        assertArrayEquals(byteArrayOf(1), items[6])
        assertArrayEquals(b, items[3])
        assertNull(items[7])
    }

    @Test
    fun srpProofMatchesTheTextbookComputation() {
        val salt = ByteArray(16) { (it + 1).toByte() }
        val group = SRP6StandardGroups.rfc5054_3072
        val n = group.n
        val g = group.g
        // Pads to 384 bytes, the byte length of the 3072-bit group modulus, as the hashes for k
        // and u require.
        val pad = { v: BigInteger -> BigIntegers.asUnsignedByteArray(384, v) }
        val h = { parts: List<ByteArray> -> BigInteger(1, sha512(*parts.toTypedArray())) }
        // The server side by the formulas: v = g^x, B = k v + g^b.
        val x = h(listOf(salt, sha512("Pair-Setup:1234".toByteArray())))
        val v = g.modPow(x, n)
        val k = h(listOf(pad(n), pad(g)))
        // A fixed private b keeps the run repeatable; the client chooses its own a, read back
        // through publicA.
        val b = BigInteger("123456789abcdef", 16)
        val serverB = k.multiply(v).add(g.modPow(b, n)).mod(n)
        val client = SrpClient("1234")
        val m1 = client.proof(salt, BigIntegers.asUnsignedByteArray(serverB))
        val a = client.publicA
        val u = h(listOf(pad(a), pad(serverB)))
        // Server secret S = (A * v^u)^b mod n; the client must reach the same S, and its key is
        // SHA-512 of S without padding.
        val s = a.multiply(v.modPow(u, n)).modPow(b, n)
        val key = sha512(BigIntegers.asUnsignedByteArray(s))
        assertArrayEquals(key, client.key)
        val hn = sha512(BigIntegers.asUnsignedByteArray(n))
        val hg = sha512(BigIntegers.asUnsignedByteArray(g))
        // H(n) xor H(g), taken byte by byte over the 64-byte SHA-512 outputs, is the first input
        // to M1 = H(H(n) xor H(g), H(I), salt, A, B, K).
        val xor = ByteArray(64) { (hn[it].toInt() xor hg[it].toInt()).toByte() }
        assertArrayEquals(
            sha512(xor, sha512("Pair-Setup".toByteArray()), salt, BigIntegers.asUnsignedByteArray(a), BigIntegers.asUnsignedByteArray(serverB), key),
            m1,
        )
    }

    @Test
    fun framesAreSealedWithTheHeaderAsAadAndACountingNonce() {
        // Port 0 lets the system choose a free port, and a backlog of one suffices for the single
        // connection.
        ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress()).use { server ->
            val c = Companion("127.0.0.1", server.localPort, Identity("ID", ByteArray(32)))
            c.open()
            server.accept().use { peer ->
                val key = ByteArray(32) { 9 }
                // Setting sendKey directly skips pairing, so the frames can be opened with a known
                // key.
                c.sendKey = key
                c.writeFrame(8, byteArrayOf(1, 2, 3))
                c.writeFrame(8, byteArrayOf(4))
                val input = java.io.DataInputStream(peer.getInputStream())
                // The nonce counter starts at 0 for the first frame and rises by one for each
                // frame.
                for ((counter, plain) in listOf(0 to byteArrayOf(1, 2, 3), 1 to byteArrayOf(4))) {
                    val header = ByteArray(4).also { input.readFully(it) }
                    // The first byte is the value given to writeFrame, and the last byte holds the
                    // sealed length, plaintext plus 16 tag bytes: 19 for the first frame and 17
                    // for the second.
                    assertArrayEquals(byteArrayOf(8, 0, 0, (plain.size + 16).toByte()), header)
                    val body = ByteArray(plain.size + 16).also { input.readFully(it) }
                    val nonce = ByteArray(12).also { it[0] = counter.toByte() }
                    // Opening succeeds only with the same header as associated data and the same
                    // nonce, so this proves both were used when sealing.
                    assertArrayEquals(plain, Crypto.chacha(false, key, nonce, body, header))
                }
            }
            c.close()
        }
    }

    @Test
    fun textFieldArchivesRoundTrip() {
        // Bytes a0 to af make the expected id the lowercase hex of the UUID.
        val session = ByteArray(16) { (0xA0 + it).toByte() }
        // The layout a TV reports for a focused field.
        val tiD = BinaryPlist.write(mapOf(
            "\$archiver" to "RTIKeyedArchiver",
            "\$top" to mapOf("sessionUUID" to Uid(1), "documentState" to Uid(2)),
            "\$objects" to listOf("\$null", session, mapOf("docSt" to Uid(3)), mapOf("contextBeforeInput" to Uid(4)), "Héllo"),
        ))
        // field follows the Uid references from $top through $objects to the UUID and the text
        // before the input.
        val field = Rti.field(tiD)!!
        assertEquals("a0a1a2a3a4a5a6a7a8a9aaabacadaeaf", field.id)
        assertEquals("Héllo", field.text)
        // Null input and bytes that are not an archive both give null instead of throwing.
        assertNull(Rti.field(null))
        assertNull(Rti.field(byteArrayOf(1, 2, 3)))
        // insert builds an archive whose operation points to the text and the session by Uid, so
        // each check follows a Uid's index into $objects.
        val archive = BinaryPlist.read(insert(" world", session)) as Map<*, *>
        val objects = archive["\$objects"] as List<*>
        val op = objects[1] as Map<*, *>
        val output = objects[(op["keyboardOutput"] as Uid).index] as Map<*, *>
        assertEquals(" world", objects[(output["insertionText"] as Uid).index])
        val uuid = objects[(op["targetSessionUUID"] as Uid).index] as Map<*, *>
        assertArrayEquals(session, uuid["NS.uuidbytes"] as ByteArray)
    }
}
