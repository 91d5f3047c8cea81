/*
 * Keeps the Remote's Tv list in step with mDNS discovery: found services go to a fresh resolve
 * listener, and lost ones leave the list by service name.
 */
package app.garravia

import android.net.nsd.NsdManager
import android.net.nsd.NsdServiceInfo

class NsdDiscoveryListener(private val remote: Remote) : NsdManager.DiscoveryListener {
    override fun onDiscoveryStarted(type: String) {}
    override fun onServiceFound(info: NsdServiceInfo) { remote.nsd.resolveService(info, NsdResolveListener(remote)) }
    override fun onServiceLost(info: NsdServiceInfo) {
        remote.tvs.value = remote.tvs.value.filter { it.name != info.serviceName }
    }
    override fun onDiscoveryStopped(type: String) {}
    /**
     * When discovery fails to start, the Remote's listener reference is cleared.
     */
    override fun onStartDiscoveryFailed(type: String, error: Int) { remote.listener = null }
    override fun onStopDiscoveryFailed(type: String, error: Int) {}
}
