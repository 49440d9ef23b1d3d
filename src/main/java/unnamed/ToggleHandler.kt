package unnamed

import android.widget.Checkable

class ToggleHandler(private val target: Checkable) {
    fun toggle(on: Boolean) = target.setChecked(on)
}
