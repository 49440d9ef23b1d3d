package unnamed

import android.app.Activity
import android.content.res.Configuration
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import java.lang.reflect.Field
import java.lang.reflect.Method

/** Hidden ActivityThread/Activity members for relaunching an activity before API 28. */
object ReflectionCache {
    private val threadClass = runCatching { Class.forName("android.app.ActivityThread") }.getOrNull()
    private val bool = Boolean::class.java

    val mainHandler = Handler(Looper.getMainLooper())
    val tokenField: Field by lazy { field("mToken") }
    val mainThreadField: Field by lazy { field("mMainThread") }
    val stopActivityMethod = method("performStopActivity", IBinder::class.java, bool, String::class.java)
    val legacyStopActivityMethod = method("performStopActivity", IBinder::class.java, bool)
    val requestRelaunchMethod = method(
        "requestRelaunchActivity", IBinder::class.java, List::class.java, List::class.java, Int::class.java,
        bool, Configuration::class.java, Configuration::class.java, bool, bool
    )

    private fun field(name: String) = Activity::class.java.getDeclaredField(name).apply { isAccessible = true }

    private fun method(name: String, vararg types: Class<*>): Method? =
        runCatching { threadClass!!.getDeclaredMethod(name, *types).apply { isAccessible = true } }.getOrNull()
}
