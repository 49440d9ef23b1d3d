package unnamed

import android.view.View

import com.google.android.material.sidesheet.SideSheetBehavior

/** Keeps a side sheet settling frame by frame until it reaches [targetState]. */
class SideSheetTask(val behavior: SideSheetBehavior<*>, private val sheet: View) {
    var isPosted = false
    var targetState = 0

    fun settleToState(state: Int) {
        targetState = state
        if (!isPosted) {
            sheet.postOnAnimation(UiTask(8, this))
            isPosted = true
        }
    }
}
