package unnamed

class ProxySelectorConfig private constructor() {
    companion object {
        val DEFAULT = ProxySelectorConfig()
    }
}
