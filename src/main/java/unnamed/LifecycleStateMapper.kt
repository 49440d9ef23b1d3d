package unnamed

object LifecycleStateMapper {
    @JvmStatic
    fun toEvent(state: LifecycleState): LifecycleEvent? {
        return when (state) {
            LifecycleState.CREATED -> LifecycleEvent.ON_CREATE
            LifecycleState.STARTED -> LifecycleEvent.ON_START
            LifecycleState.RESUMED -> LifecycleEvent.ON_RESUME
            else -> null
        }
    }
}
