package unnamed

class ViewModelProvider(private val owner: ViewModelStoreOwner, private val factory: ViewModelFactory) {
    fun get(cls: Class<*>, key: String): Any = owner.viewModelStore.getOrPut(key) { factory.create(cls, Extras()) }
}
