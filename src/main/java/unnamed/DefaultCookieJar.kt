package unnamed

class DefaultCookieJar private constructor() : EventListener() {
    companion object {
        val INSTANCE = DefaultCookieJar()
    }
}
