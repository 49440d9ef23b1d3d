/*
 * Pools connections with an idle limit of five and a keep-alive of five units of the given time
 * unit. acquireConnection scans the queue and hands the first eligible connection to a call.
 * pruneAndGetAllocationCount drops call references that were garbage-collected and returns how
 * many calls still use a connection. A connection that lost all calls this way is marked as
 * already expired.
 */
package unnamed

import java.lang.ref.Reference
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.TimeUnit

class ConnectionPool(taskRunner: TaskRunner, timeUnit: TimeUnit) {
    val maxIdleConnections: Int
    val keepAliveDurationNs: Long
    val taskQueue: TaskQueue
    val cleanupTask: ConnectionCleanupRunnable
    val connections: ConcurrentLinkedQueue<RealConnection>

    init {
        maxIdleConnections = 5
        // For example, TimeUnit.MINUTES gives 300,000,000,000 ns.
        keepAliveDurationNs = timeUnit.toNanos(5)

        taskQueue = taskRunner.newQueue()
        val cleanupName = Util.okHttpName + " ConnectionPool"
        cleanupTask = ConnectionCleanupRunnable(this, cleanupName)
        connections = ConcurrentLinkedQueue<RealConnection>()
    }

    fun acquireConnection(
        address: Address,
        call: RealCall,
        routes: MutableList<*>?,
        requireMultiplexed: Boolean
    ): Boolean {
        // The concurrent queue can be iterated while other threads add or remove connections. The
        // scan stops at the first match.
        for (connection in connections) {
            // The eligibility check and the handoff share the connection's lock, so the call gets
            // the state that was checked.
            synchronized(connection) {
                // Only multiplexed (HTTP/2) connections qualify when requested
                if (requireMultiplexed && connection.http2Connection == null) return@synchronized

                if (connection.isEligible(address, routes)) {
                    call.connectionAcquired(connection)
                    return true
                }
            }
        }
        return false
    }

    fun pruneAndGetAllocationCount(connection: RealConnection, now: Long): Int {
        val references: ArrayList<Reference<RealCall>> = connection.calls
        var i = 0

        // i advances only when an entry is kept, because removeAt shifts the next entry into slot
        // i.
        while (i < references.size) {
            val reference: Reference<RealCall> = references[i]

            // A cleared reference means the call was collected without releasing this connection.
            if (reference.get() == null) {
                // Every entry must be a CallReference, or this cast throws.
                val callReference: CallReference = reference as CallReference
                val message = ("A connection to " + connection.route.address.url
                        + " was leaked. Did you forget to close a response body?")
                Platform.instance.logCloseableLeak(callReference.callStackTrace, message)

                references.removeAt(i)
                connection.noNewExchanges = true

                if (references.isEmpty()) {
                    // Backdating by the keep-alive makes the connection look expired. For example,
                    // now=10s and keep-alive=5s give idleAtNs=5s.
                    connection.idleAtNs = now - keepAliveDurationNs
                    return 0
                }
            } else {
                i++
            }
        }
        return references.size
    }


}
