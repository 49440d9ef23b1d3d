package unnamed

typealias LifecycleEvent = androidx.lifecycle.Lifecycle.Event
