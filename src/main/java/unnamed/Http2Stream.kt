package unnamed

import java.io.IOException
import java.io.InterruptedIOException

class Http2Stream(val id: Int, val connection: Connection) {
    val sink = StreamSink(this, false)
    val timeout = Timeout()
    var writeBytesTotal = 0L
    var errorCode: ErrorCode? = null
    var errorException: IOException? = null

    // The peer's flow-control window; growing it wakes waiting writers.
    var writeBytesMaximum = 65535L
        set(value) = synchronized(this) {
            field = value
            (this as Object).notifyAll()
        }

    init {
        synchronized(connection) { connection.streams[id] = this }
    }

    fun waitForIo() {
        try {
            timeout.waitUntilNotified(this)
        } catch (_: InterruptedException) {
            Thread.currentThread().interrupt()
            throw InterruptedIOException()
        }
    }

    fun checkOutNotClosed() {
        if (sink.closed) throw IOException("stream closed")
        errorCode?.let { throw errorException ?: IOException("stream was reset: $it") }
    }

    fun cancelStreamIfNecessary() {
        if (sink.closed) synchronized(connection) { connection.streams.remove(id) }
    }
}
