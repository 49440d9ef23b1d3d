/*
 * Drives each UiTask branch, chosen by its integer, against a real Robolectric activity or a small
 * target, and checks the effect, idling the main looper where the effect is posted.
 */
package unnamed

import android.app.Activity
import android.content.Intent
import android.os.Looper.getMainLooper
import android.view.Menu
import android.widget.*
import androidx.activity.b
import androidx.lifecycle.Lifecycle
import com.google.android.material.sidesheet.SideSheetBehavior
import com.syrenor.aura.DetailsActivity
import com.syrenor.aura.model.AppModel
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric.buildActivity
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class UiTaskTest {
    /**
     * Counts onCreateOptionsMenu calls.
     */
    class Menus : Activity() {
        var made = 0
        override fun onCreateOptionsMenu(menu: Menu) = true.also { made++ }
    }

    @Test
    fun eachBranchActsOnItsTarget() {
        val looper = shadowOf(getMainLooper())
        val m = buildActivity(Menus::class.java).setup().get()
        // Reset after setup's own menu creation, so only the task's effect counts.
        m.made = 0
        UiTask(0, m).run()
        looper.idle()
        assertTrue(m.made > 0)

        val intent = Intent().putExtra("app", AppModel(1, "A", "", "", "", 4f, ""))
        val d = buildActivity(DetailsActivity::class.java, intent).setup().get()
        looper.idle()
        assertTrue(d.downloadButton.isFocused)
        val model = CertificateSupplier(0, d)()
        // Tag 0 gives the activity's SavedStateViewModel, the same instance on both calls.
        assertTrue(model is SavedStateViewModel && model === CertificateSupplier(0, d)())

        var ran = 0
        UiTask(1, DeferredAction { ran++ }).run()
        UiTask(2, b { ran++ }).run()
        assertEquals(2, ran)
        val owner = LifecycleOwner()
        UiTask(4, owner).run()
        // Branch 4 moves the owner down to CREATED, pausing and stopping it.
        assertTrue(owner.registry.state == Lifecycle.State.CREATED && owner.isPaused && owner.isStopped)

        var settling = true
        val sheet = SideSheetBehavior<Any>().apply { viewDragHelper = SideSheetBehavior.DragHelper { settling }; state = 2 }
        val task = SideSheetTask(sheet, m.window.decorView).apply { targetState = 3 }
        UiTask(8, task).run()
        // While the drag helper keeps settling, the task stays posted and the state stays 2
        // (settling).
        assertTrue(task.isPosted && sheet.state == 2)
        settling = false
        looper.runToEndOfTasks()
        // Once settling stops, the posted run applies targetState 3 and clears isPosted.
        assertTrue(!task.isPosted && sheet.state == 3)

        val box = CheckBox(m).also(m::setContentView)
        UiTask(6, box).run()
        UiTask(9, ToggleHandler(box)).run()
        assertTrue(box.isChecked && box.isFocused)
        val view = AutoCompleteTextView(d).also(d::setContentView)
        view.setAdapter(ArrayAdapter(d, android.R.layout.simple_list_item_1, listOf("a")))
        val popup = PopupController(view, box)
        UiTask(7, popup).run()
        // With no dropdown showing, branch 7 leaves the box unchecked; after showDropDown it
        // checks the box and reports popupShowing.
        assertFalse(box.isChecked)
        view.showDropDown()
        UiTask(7, popup).run()
        assertTrue(box.isChecked && popup.popupShowing)
        UiTask(3, m).run()
        looper.idle()
        // Branch 3 finishes the activity, and destruction happens once the looper runs.
        assertTrue(m.isDestroyed)
    }
}
