/*
 * Adds one coroutine context element to an accumulated context with plus, shaped as a fold
 * operation.
 */
package unnamed

import kotlin.coroutines.CoroutineContext

object ContextPlusFunction :
    Function2<CoroutineContext, CoroutineContext.Element, CoroutineContext> {
    override fun invoke(
        acc: CoroutineContext,
        element: CoroutineContext.Element
    ): CoroutineContext {
        return acc + element
    }
}
