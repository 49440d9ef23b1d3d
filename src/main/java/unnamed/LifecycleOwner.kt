package unnamed

import androidx.lifecycle.Lifecycle

class LifecycleOwner {
    var resumedCounter = 0
    var startedCounter = 0
    var isPaused = false
    var isStopped = false
    val registry = Registry()

    class Registry {
        var state = Lifecycle.State.INITIALIZED

        fun handleEvent(event: Lifecycle.Event) {
            state = event.targetState
        }
    }
}
