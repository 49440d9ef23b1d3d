package unnamed

interface CancellableCall {
    fun cancel()
}
