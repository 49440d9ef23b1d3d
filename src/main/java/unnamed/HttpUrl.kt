package unnamed

import java.net.URI

data class HttpUrl(private val url: String) {
    fun toUri(): URI = URI(url)

    override fun toString() = url
}
