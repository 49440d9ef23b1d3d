package unnamed

object HttpClient {
    val DEFAULT_PROTOCOLS = Util.immutableListOf(Protocol.HTTP_2, Protocol.HTTP_1_1)
    val DEFAULT_CONNECTION_SPECS = Util.immutableListOf("MODERN_TLS", "CLEARTEXT")
}
