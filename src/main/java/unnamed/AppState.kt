package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

object AppState {
    /** Marks a DispatchedContinuation whose resume has been handed to its dispatcher and not yet run. */
    @JvmField
    val CLAIMED = Any()

    fun launch(scope: CoroutineScope, block: suspend CoroutineScope.() -> Unit): Job = scope.launch(block = block)
}
