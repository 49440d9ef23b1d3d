package unnamed

class RealCall : CancellableCall {
    val callStackTrace = Throwable("response.body().close()")
    var connection: RealConnection? = null

    @Volatile
    var canceled = false

    fun connectionAcquired(connection: RealConnection) {
        this.connection = connection
        connection.calls.add(CallReference(this, callStackTrace))
    }

    override fun cancel() {
        canceled = true
    }
}
