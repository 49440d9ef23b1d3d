/*
 * Smoke test with no assertions: it waits up to 10 s for the app list, then prints whatever is on
 * screen, so an empty or failed load still passes.
 */
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.app.istore.R
import com.syrenor.aura.MainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import server.CatalogueServer

// Starts the catalogue server stand-in and MainActivity, then prints the screen's texts.
@RunWith(RobolectricTestRunner::class)
class Launch {
    @Test
    fun launch() {
        // Listens on the api_url resource's port, so the activity's requests reach it.
        val server = CatalogueServer(java.net.URI(RuntimeEnvironment.getApplication().getString(R.string.api_url)).port)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val end = System.currentTimeMillis() + 10_000
        // Work the app posts to the main looper runs only when the looper is idled, and the sleep
        // gives other threads time to run.
        while (activity.findViewById<ViewGroup>(R.id.appList).childCount == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        print(activity.window.decorView)
        ShadowDialog.getLatestDialog()?.let { println("-- dialog --"); print(it.window!!.decorView) }
        server.stop()
    }

    private fun print(v: View) {
        // Walks the tree depth first, so texts print in view-tree order.
        if (v is ViewGroup) (0 until v.childCount).forEach { print(v.getChildAt(it)) }
        if (v is TextView && v.isShown && v.text.isNotEmpty()) println(v.text)
    }
}
