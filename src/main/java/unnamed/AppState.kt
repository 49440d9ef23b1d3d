package unnamed

object AppState {
    /** Marks a DispatchedContinuation whose resume has been handed to its dispatcher and not yet run. */
    @JvmField
    val CLAIMED = Any()
}
