package unnamed

import java.io.InterruptedIOException

// Bounds each operation bracketed by enter() and exit(); 0 means no timeout.
class Timeout {
    var timeoutMs = 0L
    private var deadline = 0L

    fun enter() {
        deadline = if (timeoutMs > 0) System.currentTimeMillis() + timeoutMs else 0L
    }

    fun exit() {
        if (deadline != 0L && System.currentTimeMillis() >= deadline) throw InterruptedIOException("timeout")
    }

    // Waits on the monitor, which the caller holds, no longer than the deadline.
    fun waitUntilNotified(monitor: Any) {
        val lock = monitor as Object
        if (deadline == 0L) return lock.wait()
        val left = deadline - System.currentTimeMillis()
        if (left <= 0) throw InterruptedIOException("timeout")
        lock.wait(left)
    }
}
