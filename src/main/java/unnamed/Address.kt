package unnamed

import java.net.Proxy
import java.net.ProxySelector

data class Address(val url: HttpUrl, val proxy: Proxy?, val proxySelector: ProxySelector)
