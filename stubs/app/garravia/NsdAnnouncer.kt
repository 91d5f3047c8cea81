/*
 * Stands in for the network's service discovery under Robolectric: hands `_companion-link._tcp`
 * announcements to the discovery and resolve listeners the app gave Robolectric's NsdManager,
 * the way the system would report a device appearing and going away.
 */
package app.garravia

import android.content.Context
import android.net.nsd.NsdManager
import android.net.nsd.NsdServiceInfo
import java.net.InetAddress
import org.robolectric.Shadows

class NsdAnnouncer(private val nsd: NsdManager) {
    constructor(context: Context) : this(context.getSystemService(Context.NSD_SERVICE) as NsdManager)

    // Robolectric keeps resolve listeners after they were answered; each is answered once.
    private val answered = HashSet<NsdManager.ResolveListener>()

    /** Announces [tv] at 127.0.0.1; returns how many discovery listeners heard it. */
    fun announce(tv: StandInTv, model: String = "AppleTV6,2", name: String = tv.name, mrtid: String? = tv.mrtid): Int =
        announce(name, tv.port, model, mrtid)

    /** Announces any device, e.g. a non-Apple one with model "MacBookPro18,1". */
    @Suppress("DEPRECATION") // NsdServiceInfo.host is what the app reads
    fun announce(name: String, port: Int, model: String, mrtid: String? = null, host: String = "127.0.0.1"): Int {
        val found = NsdServiceInfo().apply { serviceName = name; serviceType = TYPE }
        val listeners = discovery()
        listeners.forEach { it.onServiceFound(found) }
        val resolved = NsdServiceInfo().apply {
            serviceName = name
            serviceType = TYPE
            this.host = InetAddress.getByName(host)
            this.port = port
            setAttribute("rpMd", model)
            mrtid?.let { setAttribute("rpMRtID", it) }
        }
        Shadows.shadowOf(nsd).getResolveListeners(found).orEmpty()
            .filter { answered.add(it) }
            .forEach { it.onServiceResolved(resolved) }
        return listeners.size
    }

    /** Reports the device [name] gone. */
    fun lose(name: String) {
        val info = NsdServiceInfo().apply { serviceName = name; serviceType = TYPE }
        discovery().forEach { it.onServiceLost(info) }
    }

    private fun discovery(): List<NsdManager.DiscoveryListener> = Shadows.shadowOf(nsd).getDiscoveryListeners(TYPE).orEmpty()
}

/** The service type Apple TVs announce their control port under. */
private const val TYPE = "_companion-link._tcp"
