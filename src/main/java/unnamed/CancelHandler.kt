/*
 * Acts as a cancellation callback: kinds 0 to 2 cancel the target CancellableCall, and any other
 * kind uses the target as an exception transformer whose result is returned only when its message
 * matches the cause's message or the cause's toString(). Otherwise null is returned, including
 * when the cause is null or the transform throws.
 */
package unnamed

class CancelHandler(
    private val kind: Int,
    private val target: Any
) : Function1<Throwable?, Any?> {
    override fun invoke(cause: Throwable?): Any? {
        if (kind in 0..2) {
            onCancellation(cause)
            return Unit
        }

        @Suppress("UNCHECKED_CAST")
        val transform = target as Function1<Throwable?, Throwable>

        return runCatching {
            val newException = transform(cause)
            if (cause!!.message == newException.message || newException.message == cause.toString()) newException else null
        }.getOrNull()
    }

    fun onCancellation(cause: Throwable?) {
        (target as CancellableCall).cancel()
    }
}
