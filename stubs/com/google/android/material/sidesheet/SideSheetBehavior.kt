// Stand-in for material's SideSheetBehavior (obfuscated members in no served jar): i drag helper, h state, r(state) sets it.
package com.google.android.material.sidesheet

class SideSheetBehavior<V> {
    fun interface DragHelper {
        fun continueSettling(): Boolean
    }

    var i: DragHelper? = null
    var h = 0

    fun r(state: Int) {
        h = state
    }
}
