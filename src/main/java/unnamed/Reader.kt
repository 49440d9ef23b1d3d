package unnamed

import java.io.Closeable
import java.io.DataInputStream
import java.io.IOException
import java.io.InputStream

// Reads HTTP/2 frames from the peer.
class Reader(input: InputStream) : Closeable {
    private val input = DataInputStream(input)

    fun readConnectionPreface(handler: ReaderRunnable) {
        if (!nextFrame(true, handler)) throw IOException("Required SETTINGS preface not received")
    }

    // False at a clean end of input; the frame's payload is read and dropped.
    fun nextFrame(requireSettings: Boolean, handler: ReaderRunnable): Boolean {
        val first = input.read()
        if (first == -1) return false
        val header = ByteArray(8)
        input.readFully(header)
        val length = first shl 16 or (header[0].toInt() and 0xff shl 8) or (header[1].toInt() and 0xff)
        if (length > 16384) throw IOException("FRAME_SIZE_ERROR: $length")
        if (requireSettings && header[2].toInt() != 4) throw IOException("Expected a SETTINGS frame but was ${header[2]}")
        input.readFully(ByteArray(length))
        return true
    }

    override fun close() = input.close()
}
