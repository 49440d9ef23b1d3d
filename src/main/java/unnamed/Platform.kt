package unnamed

import java.util.logging.Level
import java.util.logging.Logger
import javax.net.ssl.SSLSocket

open class Platform {
    open fun configureProtocols(sslSocket: SSLSocket, hostname: String?, protocols: List<Protocol>) {
    }

    open fun selectProtocol(sslSocket: SSLSocket): String? = null

    fun logCloseableLeak(stackTrace: Any?, message: String) {
        Logger.getLogger(Platform::class.java.name).log(Level.WARNING, message, stackTrace as? Throwable)
    }

    companion object {
        val instance: Platform = if (AlpnPlatform.alpnSupported) AlpnPlatform() else Platform()
    }
}
