/*
 * Plain JUnit checks of the dispatchers and of small context, lifecycle and extras helpers, using
 * real kotlinx and androidx types.
 */
package unnamed

import androidx.lifecycle.Lifecycle.Event.*
import androidx.lifecycle.Lifecycle.State.*
import java.util.concurrent.*
import kotlin.coroutines.*
import kotlin.coroutines.intrinsics.*
import kotlinx.coroutines.*
import org.junit.Assert.*
import org.junit.Test

class CoroutinesAndExtrasTest {
    @Test
    fun dispatchesAndReleases() {
        val pool = Executors.newSingleThreadExecutor { Thread(it, "d") }
        val dispatcher = object : ContinuationDispatcher() {
            override fun dispatch(context: CoroutineContext, block: Runnable) = pool.execute(block)
        }
        val seen = LinkedBlockingQueue<Any>()
        // The block returns Unit instead of suspending, only giving the DispatchedContinuation a
        // state whose detach is recorded; the body then runs on pool thread d.
        suspend {
            suspendCoroutineUninterceptedOrReturn<Unit> { c ->
                (c.intercepted() as DispatchedContinuation).state =
                    object : CancellableContinuation<Unit>, Continuation<Unit> by c {
                        override fun detach() { seen.add("detached") }
                    }
            }
            Thread.currentThread().name
        }.startCoroutine(Continuation(dispatcher) { seen.add(it.getOrThrow()) })
        // The standard library releases the intercepted continuation before resuming completion,
        // so detach is recorded before the thread name.
        assertEquals("detached", seen.poll(5, TimeUnit.SECONDS))
        assertEquals("d", seen.take())

        // UnconfinedDispatcher runs the body on the calling thread, so the result is already
        // queued.
        suspend { Thread.currentThread() }.startCoroutine(Continuation(UnconfinedDispatcher) { seen.add(it.getOrThrow()) })
        assertSame(Thread.currentThread(), seen.poll())
        val hex = Integer.toHexString(System.identityHashCode(UnconfinedDispatcher))
        assertEquals("UnconfinedDispatcher@$hex", "$UnconfinedDispatcher")
    }

    @Test
    fun foldsMapsAndCopies() {
        val context = Job() + CoroutineName("b")
        // Folding from name "a" with ContextPlusFunction must add each element, so "b" replaces
        // "a" and the result equals the context.
        assertEquals(context, context.fold<CoroutineContext>(CoroutineName("a"), ContextPlusFunction))

        val states = listOf(CREATED, STARTED, RESUMED, INITIALIZED)
        // INITIALIZED, the state before creation, maps to no event.
        assertEquals(listOf(ON_CREATE, ON_START, ON_RESUME, null), states.map(LifecycleStateMapper::toEvent))

        val (k1, k2) = ExtrasKey() to ExtrasKey()
        val base = MutableExtras(Extras()).apply { this[k1] = "a" }
        val copy = MutableExtras(base).apply { this[k1] = "b"; this[k2] = 2 }
        assertEquals(mapOf(k1 to "b", k2 to 2), copy.map)
    }
}
