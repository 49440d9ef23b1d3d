package unnamed

import javax.net.ssl.SSLSocket

interface SocketAdapterFactory {
    fun isSupported(sslSocket: SSLSocket): Boolean

    fun createSocketAdapter(sslSocket: SSLSocket): SocketAdapter
}
