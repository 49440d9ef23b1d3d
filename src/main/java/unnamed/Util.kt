package unnamed

import java.io.Closeable
import java.io.IOException
import java.util.Collections

object Util {
    const val okHttpName = "OkHttp"

    @JvmField
    val EMPTY_BYTE_ARRAY = ByteArray(0)

    fun closeQuietly(closeable: Closeable) {
        try {
            closeable.close()
        } catch (_: IOException) {
        }
    }

    fun <T> immutableListOf(vararg elements: T): List<T> = Collections.unmodifiableList(elements.toList())

    fun <T> toImmutableList(list: List<T>): List<T> = Collections.unmodifiableList(ArrayList(list))
}
