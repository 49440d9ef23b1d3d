package unnamed

class LifecycleOwner {
    var resumedCounter = 0
    var startedCounter = 0
    var isPaused = false
    var isStopped = false
    val registry = Registry()

    class Registry {
        var state = LifecycleState.INITIALIZED

        fun handleEvent(event: LifecycleEvent) {
            state = event.targetState
        }
    }
}
