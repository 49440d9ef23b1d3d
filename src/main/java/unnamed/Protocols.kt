package unnamed

object Protocols {
    // ALPN has no name for HTTP/1.0.
    fun alpnProtocolNames(protocols: List<Protocol>) = protocols.filter { it != Protocol.HTTP_1_0 }.map { it.toString() }
}
