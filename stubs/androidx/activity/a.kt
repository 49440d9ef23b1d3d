// Stand-in for androidx.activity's obfuscated activity class `a` (in no served jar): an Activity.
package androidx.activity

open class a : android.app.Activity()
