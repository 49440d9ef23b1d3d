/*
 * Copies every entry of the given extras into its own map at construction, then allows entries to
 * be added or replaced by key.
 */
package unnamed

class MutableExtras(initialExtras: Extras) : Extras() {
    init {
        map.putAll(initialExtras.map)
    }

    operator fun set(key: ExtrasKey, value: Any?) {
        map[key] = value
    }
}
