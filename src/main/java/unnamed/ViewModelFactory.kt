package unnamed

class ViewModelFactory(private val initializer: ViewModelInitializer) {
    fun create(cls: Class<*>, extras: Extras): Any {
        require(initializer.cls == cls) { "No initializer set for ${cls.name}" }
        return initializer.init(extras)
    }
}
