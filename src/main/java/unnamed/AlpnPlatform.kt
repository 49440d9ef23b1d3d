/*
 * Negotiates the application protocol over TLS through the standard SSLParameters and SSLSocket
 * ALPN API. configureProtocols offers the protocol names before the handshake, and selectProtocol
 * reads the agreed one after it.
 */
package unnamed

import javax.net.ssl.SSLSocket

class AlpnPlatform : Platform() {
  public override fun configureProtocols(
    sslSocket: SSLSocket,
    hostname: String?,
    protocols: List<Protocol>
  ) {
    val parameters = sslSocket.sslParameters
    val names = Protocols.alpnProtocolNames(protocols).toTypedArray()
    parameters.applicationProtocols = names
    // getSSLParameters returns a copy, so the changed parameters must be assigned back for the
    // names to take effect.
    sslSocket.sslParameters = parameters
  }

  public override fun selectProtocol(sslSocket: SSLSocket): String? {
    return try {
      val protocol = sslSocket.applicationProtocol
      // An empty result means no protocol was agreed, and like an unsupported call it yields null.
      if (!protocol.isNullOrEmpty()) protocol else null
    } catch (e: UnsupportedOperationException) {
      null
    }
  }

  companion object {
    /**
     * True when the Java specification version is 9 or later, or, if that version is unknown,
     * when SSLSocket offers getApplicationProtocol.
     */
    @JvmField
    val alpnSupported: Boolean = run {
      val specVersion = System.getProperty("java.specification.version")
      val version = specVersion?.toIntOrNull()
      if (version != null) {
        version >= 9
      } else {
        try {
          SSLSocket::class.java.getMethod("getApplicationProtocol")
          true
        } catch (ignored: NoSuchMethodException) {
          false
        }
      }
    }
  }
}
