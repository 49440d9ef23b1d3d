package unnamed

class ConnectionCleanupRunnable(val pool: ConnectionPool, val name: String)
