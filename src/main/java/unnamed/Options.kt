package unnamed

// A trie of byte strings as BufferUtil.select walks it.
class Options(val trie: IntArray)
