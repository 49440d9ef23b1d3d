package unnamed

class SystemDns private constructor() : EventListener() {
    companion object {
        val INSTANCE = SystemDns()
    }
}
