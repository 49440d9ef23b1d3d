package unnamed

open class Extras {
    val map = mutableMapOf<ExtrasKey, Any?>()
}
