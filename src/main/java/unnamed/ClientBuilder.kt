/*
 * Holds client defaults: dispatcher, pool, interceptor lists, shared policy singletons, socket
 * factory, specs, protocols and timeouts.
 */
package unnamed

import javax.net.SocketFactory

class ClientBuilder {
    val dispatcher = Dispatcher()
    val connectionPool = RouteDatabase(14)
    val interceptors: ArrayList<Interceptor> = ArrayList()
    val networkInterceptors: ArrayList<Any> = ArrayList()
    val eventListenerFactory: EventListenerFactory = EventListenerFactory(EventListener.NONE)
    val retryOnConnectionFailure: Boolean = true
    val authenticator: EventListener = DefaultAuthenticator.INSTANCE
    val followRedirects: Boolean = true
    val followSslRedirects: Boolean = true
    val cookieJar: EventListener = DefaultCookieJar.INSTANCE
    val dns: EventListener = SystemDns.INSTANCE
    /**
     * Set from authenticator, so both fields refer to the same instance.
     */
    val proxyAuthenticator: EventListener = authenticator
    val socketFactory: SocketFactory = SocketFactory.getDefault()
    val connectionSpecs: List<*> = HttpClient.DEFAULT_CONNECTION_SPECS
    val protocols: List<Protocol> = HttpClient.DEFAULT_PROTOCOLS
    val certificatePinner: CertificatePinnerConfig = CertificatePinnerConfig.DEFAULT
    val proxySelector: ProxySelectorConfig = ProxySelectorConfig.DEFAULT
    /**
     * Only the three timeouts are mutable; every other field is fixed once the builder is created.
     */
    var connectTimeout: Int = 10000
    var readTimeout: Int = 10000
    var writeTimeout: Int = 10000
}
