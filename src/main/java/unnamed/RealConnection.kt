package unnamed

import java.lang.ref.Reference

class RealConnection(val route: Route, val http2Connection: Connection? = null, val handshake: Handshake? = null) {
    val calls = ArrayList<Reference<RealCall>>()
    var noNewExchanges = false
    var idleAtNs = Long.MAX_VALUE

    // HTTP/1 carries one call at a time, HTTP/2 any number.
    fun isEligible(address: Address, routes: List<*>?): Boolean =
        (http2Connection != null || calls.isEmpty()) && !noNewExchanges && address == route.address
}
