/*
 * Decodes Base64 text, splits off a leading 16-byte IV, and decrypts the rest with AES in CBC mode
 * using a fixed key. It returns the UTF-8 plaintext, or "{}" when any step throws.
 */
package unnamed

import android.util.Base64

import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

object AesDecryptor {
    private const val SECRET_KEY = "YOUR_32_BYTE_AES_KEY_PLACEHOLDER"
    private const val TRANSFORMATION = "AES/CBC/PKCS5Padding"

    fun decrypt(encryptedData: String): String {
        return try {
            // 1. Decode Base64
            val decodedBytes = Base64.decode(encryptedData, Base64.DEFAULT)

            // 2. Separar IV (16 bytes) e Payload
            val ivBytes = decodedBytes.copyOfRange(0, 16)
            // Bytes from index 16 onward are the ciphertext. Input shorter than 16 bytes makes the
            // IV copy above throw, which ends in the catch.
            val payloadBytes = decodedBytes.copyOfRange(16, decodedBytes.size)

            // 3. Configurar Cipher
            val keySpec = SecretKeySpec(SECRET_KEY.toByteArray(Charsets.UTF_8), "AES")
            val ivSpec = IvParameterSpec(ivBytes)
            val cipher = Cipher.getInstance(TRANSFORMATION)
            cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec)

            // 4. Decrypt
            val decryptedBytes = cipher.doFinal(payloadBytes)

            String(decryptedBytes, Charsets.UTF_8)
        } catch (e: Exception) {
            e.printStackTrace()
            "{}" // Retorna JSON vazio em caso de erro
        }
    }
}
