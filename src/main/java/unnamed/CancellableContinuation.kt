package unnamed

import kotlin.coroutines.Continuation

interface CancellableContinuation<T> : Continuation<T> {
    /** Drops the link to the parent job once the continuation is released. */
    fun detach()
}
