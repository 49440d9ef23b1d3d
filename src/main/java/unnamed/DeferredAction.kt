package unnamed

class DeferredAction(private val action: () -> Unit) {
    companion object {
        fun execute(action: DeferredAction) = action.action()
    }
}
