/*
 * Turns a resolved service into a Tv, merges it into the Remote's list and then lets the Remote
 * auto-pick. Services whose model attribute doesn't start with AppleTV, or that have no host
 * address, are ignored.
 */
package app.garravia

import android.net.nsd.NsdManager
import android.net.nsd.NsdServiceInfo
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class NsdResolveListener(private val remote: Remote) : NsdManager.ResolveListener {
    override fun onResolveFailed(info: NsdServiceInfo, error: Int) {
        // Another resolve is still running: try again shortly.
        if (error == NsdManager.FAILURE_ALREADY_ACTIVE) {
            remote.scope.launch { delay(400L); remote.nsd.resolveService(info, NsdResolveListener(remote)) }
        }
    }
    override fun onServiceResolved(info: NsdServiceInfo) {
        val model = info.attributes["rpMd"]?.let { String(it) }.orEmpty()
        if (!model.startsWith("AppleTV")) return
        val host = info.host?.hostAddress ?: return
        // The network id is read under either key spelling, and a blank value becomes null.
        val mrtid = (info.attributes["rpMRtID"] ?: info.attributes["rpmrtid"])?.let { String(it) }
            ?.takeIf { it.isNotBlank() }
        DebugLog.add("found ${info.serviceName} $host:${info.port} model=$model id=${mrtid ?: "-"}")
        val tv = Tv(info.serviceName, host, info.port, model, mrtid)
        remote.scope.launch {
            // Any entry with the same name is replaced, so a service resolved twice appears once,
            // and the list stays sorted by name.
            remote.tvs.value = (remote.tvs.value.filter { it.name != tv.name } + tv)
                .sortedBy { it.name }
            remote.autoPick()
        }
    }
}
