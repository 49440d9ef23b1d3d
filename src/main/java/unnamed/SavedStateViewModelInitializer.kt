package unnamed

object SavedStateViewModelInitializer {
    val INITIALIZER = { _: Extras -> SavedStateViewModel() }
}
