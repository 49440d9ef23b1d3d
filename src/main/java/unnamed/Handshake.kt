package unnamed

import java.security.cert.Certificate

class Handshake(private val peerCertificates: List<Certificate>) {
    fun peerCertificates() = peerCertificates
}
