package unnamed

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

object DispatcherIo {
    val io: CoroutineDispatcher = Dispatchers.IO
}
