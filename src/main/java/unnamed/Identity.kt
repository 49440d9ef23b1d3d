package unnamed

object Identity {
    fun hexAddress(o: Any): String = Integer.toHexString(System.identityHashCode(o))
}
