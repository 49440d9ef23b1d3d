package unnamed

class EventListenerFactory(val listener: EventListener)
