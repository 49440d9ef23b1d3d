package unnamed

import java.io.IOException
import java.io.OutputStream

// The HTTP/2 connection's writing side: frames go to out.
class Connection(private val out: OutputStream) {
    val streams = HashMap<Int, Http2Stream>()
    private var closed = false

    fun writeData(streamId: Int, outFinished: Boolean, buffer: Buffer?, byteCount: Long) {
        var left = byteCount
        do {
            val n = minOf(left, 16384L)
            left -= n
            frame(0, if (outFinished && left == 0L) 1 else 0, streamId, buffer?.readByteArray(n) ?: Util.EMPTY_BYTE_ARRAY)
        } while (left > 0)
    }

    fun flush() = out.flush()

    fun close(connectionCode: ErrorCode, streamCode: ErrorCode, cause: IOException?) {
        val open = synchronized(this) {
            if (closed) return
            closed = true
            streams.values.toList().also { streams.clear() }
        }
        for (s in open) synchronized(s) {
            s.errorCode = streamCode
            s.errorException = cause
            (s as Object).notifyAll()
        }
        try {
            frame(7, 0, 0, int32(0) + int32(connectionCode.httpCode))
            for (s in open) frame(3, 0, s.id, int32(streamCode.httpCode))
        } catch (_: IOException) {
        }
        Util.closeQuietly(out)
    }

    private fun int32(v: Int) = byteArrayOf((v ushr 24).toByte(), (v ushr 16).toByte(), (v ushr 8).toByte(), v.toByte())

    // 9-byte header: 24-bit length, type, flags, 31-bit stream id.
    @Synchronized
    private fun frame(type: Int, flags: Int, streamId: Int, payload: ByteArray) {
        out.write(int32(payload.size shl 8 or type).copyOf(5).also { it[4] = flags.toByte() })
        out.write(int32(streamId and Int.MAX_VALUE))
        out.write(payload)
    }
}
