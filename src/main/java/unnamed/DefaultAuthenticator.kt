package unnamed

class DefaultAuthenticator private constructor() : EventListener() {
    companion object {
        val INSTANCE = DefaultAuthenticator()
    }
}
