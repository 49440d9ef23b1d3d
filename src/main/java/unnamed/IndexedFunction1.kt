package unnamed

object IndexedFunction1 {
    val INITIALIZER = { _: Extras -> SavedStateViewModel() }
}
