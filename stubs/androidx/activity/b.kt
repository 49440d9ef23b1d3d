// Stand-in for androidx.activity's obfuscated class `b` (in no served jar): b() runs what it was given.
package androidx.activity

class b(private val action: () -> Unit) {
    fun b() = action()
}
