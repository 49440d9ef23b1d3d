package unnamed

import android.widget.AutoCompleteTextView
import android.widget.Checkable

/** Keeps a dropdown's end icon in step with its popup. */
class PopupController(val autoCompleteView: AutoCompleteTextView, private val icon: Checkable) {
    var popupShowing = false

    fun updateIcon(showing: Boolean) = icon.setChecked(showing)
}
