/*
 * Supplies a socket adapter only for BouncyCastle JSSE sockets, and only when that platform
 * reports support.
 */
package unnamed

import javax.net.ssl.SSLSocket
import org.bouncycastle.jsse.BCSSLSocket

class BouncyCastleSocketAdapterFactory : SocketAdapterFactory {
    override fun isSupported(sslSocket: SSLSocket): Boolean {
        return BouncyCastlePlatform.isSupported() && (sslSocket is BCSSLSocket)
    }

    override fun createSocketAdapter(sslSocket: SSLSocket): SocketAdapter {
        // Ignores the given socket and returns a new adapter on each call.
        return BouncyCastleSocketAdapter()
    }
}
