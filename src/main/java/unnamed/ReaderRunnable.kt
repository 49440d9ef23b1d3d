/*
 * Reads the peer's connection preface and then frames until nextFrame returns false, then always
 * closes the connection and the reader. The error codes passed to close show whether reading ended
 * normally or failed with an IOException.
 */
package unnamed

import java.io.IOException

class ReaderRunnable(
    private val connection: Connection,
    private val reader: Reader
) : Function0<Unit> {
    override fun invoke() {
        // These stay INTERNAL_ERROR if something other than an IOException escapes, because the
        // finally block still runs.
        var connectionCode = ErrorCode.INTERNAL_ERROR
        var streamCode = ErrorCode.INTERNAL_ERROR
        var error: IOException? = null
        try {
            reader.readConnectionPreface(this)
            while (reader.nextFrame(false, this)) {
            }
            // A normal end of input closes the connection with NO_ERROR and cancels any streams
            // still open.
            connectionCode = ErrorCode.NO_ERROR
            streamCode = ErrorCode.CANCEL
        } catch (e: IOException) {
            error = e
            connectionCode = ErrorCode.PROTOCOL_ERROR
            streamCode = ErrorCode.PROTOCOL_ERROR
        } finally {
            connection.close(connectionCode, streamCode, error)
            Util.closeQuietly(reader)
        }
    }
}
