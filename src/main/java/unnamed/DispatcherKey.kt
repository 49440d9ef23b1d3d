package unnamed

import kotlin.coroutines.AbstractCoroutineContextKey
import kotlin.coroutines.ContinuationInterceptor

@OptIn(ExperimentalStdlibApi::class)
class DispatcherKey : AbstractCoroutineContextKey<ContinuationInterceptor, ContinuationDispatcher>(
    ContinuationInterceptor, { it as? ContinuationDispatcher })
