/*
 * Gives an owner a mutable map, keyed by strings, for holding stored objects.
 */
package unnamed

interface ViewModelStoreOwner {
    val viewModelStore: MutableMap<String, Any>
}
