package unnamed

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater
import kotlin.coroutines.Continuation

class DispatchedContinuation<T>(
    val dispatcher: ContinuationDispatcher,
    val continuation: Continuation<T>
) : Continuation<T> {
    @Volatile
    @JvmField
    var state: Any? = null

    override val context get() = continuation.context

    override fun resumeWith(result: Result<T>) {
        if (!dispatcher.isDispatchNeeded()) return continuation.resumeWith(result)
        stateUpdater.set(this, AppState.CLAIMED)
        dispatcher.dispatch(context, Runnable {
            stateUpdater.set(this, null)
            continuation.resumeWith(result)
        })
    }

    companion object {
        @JvmField
        val stateUpdater = AtomicReferenceFieldUpdater.newUpdater(DispatchedContinuation::class.java, Any::class.java, "state")
    }
}
