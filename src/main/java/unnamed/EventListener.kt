package unnamed

open class EventListener {
    companion object {
        val NONE = EventListener()
    }
}
