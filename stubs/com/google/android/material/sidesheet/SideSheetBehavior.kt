// Stand-in for material's SideSheetBehavior (in no served jar): the drag helper, the state and setStateInternal that UiTask calls.
package com.google.android.material.sidesheet

class SideSheetBehavior<V> {
    fun interface DragHelper {
        fun continueSettling(): Boolean
    }

    companion object {
        const val STATE_SETTLING = 2
    }

    var viewDragHelper: DragHelper? = null
    var state = 0

    fun setStateInternal(state: Int) {
        this.state = state
    }
}
