// Stand-in for the store's catalogue API: serves the encrypted catalogue, its images and APKs on loopback.
package server

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.security.SecureRandom
import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

class CatalogueServer(port: Int) {
    private val dir = File("stubs/server")
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)

    init {
        val base = "http://127.0.0.1:${server.address.port}"
        server.createContext("/api/catalogue") { reply(it, encrypt(File(dir, "catalogue.json").readText().replace("{base}", base))) }
        server.createContext("/") {
            val file = File(dir, it.requestURI.path.substringAfterLast('/'))
            if (file.isFile) reply(it, file.readBytes()) else it.sendResponseHeaders(404, -1)
            it.close()
        }
        server.start()
    }

    fun stop() = server.stop(0)

    private fun reply(exchange: HttpExchange, body: ByteArray) {
        exchange.sendResponseHeaders(200, body.size.toLong())
        exchange.responseBody.use { it.write(body) }
    }

    // Base64(IV + AES/CBC/PKCS5 ciphertext), as AesDecryptor reads it.
    private fun encrypt(json: String): ByteArray {
        val iv = ByteArray(16).also { SecureRandom().nextBytes(it) }
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec("YOUR_32_BYTE_AES_KEY_PLACEHOLDER".toByteArray(), "AES"), IvParameterSpec(iv))
        return Base64.getEncoder().encode(iv + cipher.doFinal(json.toByteArray()))
    }
}
