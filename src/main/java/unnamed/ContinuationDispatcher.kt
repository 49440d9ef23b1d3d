/*
 * Base coroutine interceptor that wraps each continuation in a DispatchedContinuation bound to
 * this dispatcher, and leaves dispatch for subclasses to implement.
 */
package unnamed

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.Continuation
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext

abstract class ContinuationDispatcher : AbstractCoroutineContextElement(ContinuationInterceptor), ContinuationInterceptor {

    companion object {
        @JvmField
        val KEY = DispatcherKey()
    }

    open fun isDispatchNeeded(): Boolean {
        // Only the unconfined dispatcher reports that no dispatch is needed.
        return this !is UnconfinedDispatcher
    }
    
    abstract fun dispatch(context: CoroutineContext, block: Runnable)

    override fun <T> interceptContinuation(continuation: Continuation<T>): Continuation<T> =
        DispatchedContinuation(this, continuation)

    override fun releaseInterceptedContinuation(continuation: Continuation<*>) {
        val dispatched = continuation as DispatchedContinuation<*>
        // Spin while the continuation's state is still the claimed marker.
        while (DispatchedContinuation.stateUpdater.get(dispatched) === AppState.CLAIMED) {
        }
        // The state is read again only after the claimed marker is gone, so detach sees the
        // settled state. Any state that is not a CancellableContinuation is left alone.
        val state = DispatchedContinuation.stateUpdater.get(dispatched)
        val cancellable = state as? CancellableContinuation<*>
        cancellable?.detach()
    }

    override fun toString(): String = "${javaClass.simpleName}@${Identity.hexAddress(this)}"
}
