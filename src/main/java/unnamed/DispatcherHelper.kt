package unnamed

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope

object DispatcherHelper {
    fun scopeOf(context: CoroutineContext): CoroutineScope = CoroutineScope(context)
}
