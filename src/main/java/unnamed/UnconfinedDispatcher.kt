package unnamed

import kotlin.coroutines.CoroutineContext

object UnconfinedDispatcher : ContinuationDispatcher() {
    override fun dispatch(context: CoroutineContext, block: Runnable) = block.run()
}
