/*
 * Tests PairingBook over an in-memory KV and the choice of which saved pairing to connect with.
 * Records written straight into the KV under "tv.<record>.key", ".name" and ".mrtid" only join the
 * book once they are loaded; remove drops both the entry and its keys. An announced Tv is matched
 * by its network id first and by name otherwise. connectFirst tries pairings in order and reports
 * a mismatch as DifferentAppleTv.
 */
package app.garravia

import java.io.IOException
import java.util.Base64
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The book of saved pairings and the choice among its candidates. */
@RunWith(RobolectricTestRunner::class)
class PairingBookTest {
    /**
     * A HashMap-backed KV whose map the tests read directly to see which keys remain.
     */
    private class MapKV : KV {
        val map = HashMap<String, String>()
        override fun get(key: String) = map[key]
        override fun put(key: String, value: String) { map[key] = value }
        override fun remove(key: String) { map.remove(key) }
    }

    private fun save(kv: KV, record: String, name: String, mrtid: String?) {
        // Stores 32 bytes of value 1 Base64-encoded, so the test can check that load decodes the
        // key back to those exact bytes.
        kv.put("tv.$record.key", Base64.getEncoder().encodeToString(ByteArray(32) { 1 }))
        kv.put("tv.$record.name", name)
        // A null network id writes no mrtid key at all.
        mrtid?.let { kv.put("tv.$record.mrtid", it) }
    }

    @Test
    fun loadListsARecordAndRemoveForgetsIt() {
        val kv = MapKV()
        val book = PairingBook(kv)
        save(kv, "A", "Living Room", "M1")
        save(kv, "B", "Bedroom", null)
        // Keys saved straight into the KV are not listed until load is called.
        assertTrue(book.all().isEmpty())
        val a = book.load("A")!!
        book.load("B")
        assertArrayEquals(ByteArray(32) { 1 }, a.publicKey)
        // all() keeps the order in which records were loaded.
        assertEquals(listOf("A", "B"), book.all().map { it.record })
        book.remove(a)
        assertEquals(listOf("B"), book.all().map { it.record })
        // Removing a record also deletes every one of its keys from the store.
        assertTrue(kv.map.keys.none { it.startsWith("tv.A.") })
        assertEquals(null, book.load("missing"))
    }

    @Test
    fun candidatesMatchByNetworkIdElseByName() {
        val kv = MapKV()
        val book = PairingBook(kv)
        save(kv, "A", "Old name", "M1")
        save(kv, "B", "Kitchen", null)
        save(kv, "C", "Kitchen", "M9")
        listOf("A", "B", "C").forEach { book.load(it) }
        // A matching network id wins even though the names differ; B has the wrong name and C has
        // a different id.
        assertEquals(listOf("A"), book.candidates(Tv("Renamed", "h", 1, "AppleTV6,2", "M1")).map { it.record })
        // No record carries M2, so matching falls back to the name; C is still excluded because it
        // carries a different id (M9), while B has none.
        assertEquals(listOf("B"), book.candidates(Tv("Kitchen", "h", 1, "AppleTV6,2", "M2")).map { it.record })
        // Without a network id on the Tv, every record with the same name is a candidate, in load
        // order.
        assertEquals(listOf("B", "C"), book.candidates(Tv("Kitchen", "h", 1, "AppleTV6,2", null)).map { it.record })
    }

    @Test
    fun connectFirstSkipsRejectionsAndReportsADifferentTv() = runBlocking {
        // Makes string lookups return "text <id>", so the message for the empty list can be
        // compared below.
        source = { id, _ -> "text $id" }
        val tv = Tv("T", "h", 1, "AppleTV6,2", null)
        val one = SavedPairing("1", "x", ByteArray(32), "T", null)
        val two = SavedPairing("2", "y", ByteArray(32), "T", null)
        val conn = Companion("127.0.0.1", 1, Identity("ID", ByteArray(32)))
        // Pairing one is rejected, so connectFirst goes on to two and returns that pairing
        // together with its connection.
        val (chosen, c) = connectFirst(tv, listOf(one, two)) { if (it === one) throw PeerRejected("not this one") else conn }
        assertSame(two, chosen)
        assertSame(conn, c)
        try {
            // When every pairing is rejected, the thrown DifferentAppleTv carries the message of
            // the last rejection.
            connectFirst(tv, listOf(one, two)) { throw PeerRejected("rejected ${it.record}") }
            fail()
        } catch (e: DifferentAppleTv) {
            assertEquals("rejected 2", e.message)
        }
        try {
            // With no candidates, the failure is a DifferentAppleTv carrying the not-paired text.
            connectFirst(tv, emptyList()) { conn }
            fail()
        } catch (e: DifferentAppleTv) {
            assertEquals("text ${R.string.err_not_paired_tv}", e.message)
        }
        try {
            // Errors other than PeerRejected are not turned into DifferentAppleTv; the IOException
            // reaches the caller unchanged.
            connectFirst(tv, listOf(one, two)) { throw IOException("down") }
            fail()
        } catch (e: DifferentAppleTv) {
            fail()
        } catch (e: IOException) {
            assertEquals("down", e.message)
        }
    }
}
