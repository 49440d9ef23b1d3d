/*
 * Builds the list of proxies for an address when it is created. It uses the address's explicit
 * proxy if there is one. Otherwise it uses NO_PROXY when the URI has no host or the selector
 * returns nothing, and the selector's proxies in all other cases. hasNext then reports whether
 * proxies or failed routes remain.
 */
package unnamed

import java.net.InetSocketAddress
import java.net.Proxy

class RouteSelector(
    private val address: Address,
    private val routeDatabase: RouteDatabase,
    private val call: RealCall,
    private val eventListener: EventListener
) {
    private var proxies: List<Proxy> = emptyList()
    private var inetSocketAddresses: List<InetSocketAddress> = emptyList()
    private val failedRoutes = ArrayList<Any>()
    /**
     * Index of the next proxy in proxies to try; hasNext compares it with the list size.
     */
    private var nextProxyIndex: Int = 0

    init {
        val url = address.url
        val proxy = address.proxy
        proxies = if (proxy != null) {
            listOf(proxy)
        } else {
            val uri = url.toUri()
            if (uri.host == null) {
                Util.immutableListOf(Proxy.NO_PROXY)
            } else {
                // A null or empty selector result falls back to a direct connection rather than
                // leaving no proxies.
                val selectedProxies = address.proxySelector.select(uri)
                if (selectedProxies.isNullOrEmpty()) {
                    Util.immutableListOf(Proxy.NO_PROXY)
                } else {
                    Util.toImmutableList(selectedProxies)
                }
            }
        }
        nextProxyIndex = 0
    }

    operator fun hasNext(): Boolean {
        // Also stays true while failedRoutes is non-empty, even after every proxy has been used.
        return nextProxyIndex < proxies.size || failedRoutes.isNotEmpty()
    }
}
