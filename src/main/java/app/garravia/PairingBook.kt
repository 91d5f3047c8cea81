package app.garravia

import java.util.Base64

interface KV {
    fun get(key: String): String?
    fun put(key: String, value: String)
    fun remove(key: String)
}

/** The stale snapshot ids, kept under one key. */
interface StaleBook : KV {
    fun load(): Set<String> = get("stale")?.split('\n')?.filter { it.isNotEmpty() }?.toSet() ?: emptySet()
    fun save(ids: Set<String>) = put("stale", ids.joinToString("\n"))
}

/** What pair-setup returned: the TV's id and long-term public key. */
class Pairing(val id: String, val ltpk: ByteArray)

/** A pairing kept under the keys tv.<record>.key/.id/.name/.mrtid. */
class SavedPairing(val record: String, val tvId: String?, val publicKey: ByteArray, val name: String, val networkId: String?)

/** The saved pairings; the records are listed under "tvRecords", since KV can't list its keys. */
class PairingBook(val kv: KV) {
    private fun records() = kv.get(INDEX)?.split('\n')?.filter { it.isNotEmpty() } ?: emptyList()

    /** Reads a record and lists it in the index. */
    fun load(record: String): SavedPairing? {
        val key = kv.get("tv.$record.key") ?: return null
        if (record !in records()) kv.put(INDEX, (records() + record).joinToString("\n"))
        return SavedPairing(record, kv.get("tv.$record.id"), Base64.getDecoder().decode(key),
            kv.get("tv.$record.name") ?: record, kv.get("tv.$record.mrtid"))
    }

    fun all(): List<SavedPairing> = records().mapNotNull(::load)

    fun remove(saved: SavedPairing) {
        for (field in listOf("key", "id", "name", "mrtid")) kv.remove("tv.${saved.record}.$field")
        kv.put(INDEX, (records() - saved.record).joinToString("\n"))
    }

    /** The pairings for this TV: same network id where both know one, else the same name. */
    fun candidates(tv: Tv): List<SavedPairing> = all().filter {
        if (tv.networkId != null && it.networkId != null) it.networkId == tv.networkId else it.name == tv.name
    }

    private companion object {
        const val INDEX = "tvRecords"
    }
}

internal class DifferentAppleTv(message: String) : PeerRejected(message)

/** Connects with the first candidate the TV accepts; a TV that rejects them all is a different one. */
internal suspend fun connectFirst(
    tv: Tv,
    candidates: List<SavedPairing>,
    connect: suspend (SavedPairing) -> Companion,
): Pair<SavedPairing, Companion> {
    var rejected: PeerRejected? = null
    for (candidate in candidates) {
        try {
            return candidate to connect(candidate)
        } catch (e: PeerRejected) {
            rejected = e
        }
    }
    throw DifferentAppleTv(rejected?.message ?: words(R.string.err_not_paired_tv))
}
