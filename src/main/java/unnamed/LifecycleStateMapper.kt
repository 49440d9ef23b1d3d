/*
 * Maps a lifecycle state to the upward event that reaches it.
 */
package unnamed

import androidx.lifecycle.Lifecycle

object LifecycleStateMapper {
    @JvmStatic
    fun toEvent(state: Lifecycle.State): Lifecycle.Event? {
        // INITIALIZED and DESTROYED fall to the else branch and give null.
        return when (state) {
            Lifecycle.State.CREATED -> Lifecycle.Event.ON_CREATE
            Lifecycle.State.STARTED -> Lifecycle.Event.ON_START
            Lifecycle.State.RESUMED -> Lifecycle.Event.ON_RESUME
            else -> null
        }
    }
}
