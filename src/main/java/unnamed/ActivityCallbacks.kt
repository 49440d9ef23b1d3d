package unnamed

import android.app.Activity
import android.app.Application
import android.os.Bundle

/** Watches an activity relaunched before API 28, whose old instance is paused but never stopped. */
class ActivityCallbacks(private val activity: Activity) : Application.ActivityLifecycleCallbacks {
    var token: Any? = null

    override fun onActivityPaused(a: Activity) {
        val t = token ?: return
        if (a !== activity) return
        token = null
        val thread = ReflectionCache.mainThreadField.get(a)
        ReflectionCache.mainHandler.post {
            val stop = ReflectionCache.stopActivityMethod
            if (stop != null) stop.invoke(thread, t, false, "recreate")
            else ReflectionCache.legacyStopActivityMethod?.invoke(thread, t, false)
        }
    }

    override fun onActivityCreated(a: Activity, state: Bundle?) {}
    override fun onActivityStarted(a: Activity) {}
    override fun onActivityResumed(a: Activity) {}
    override fun onActivityStopped(a: Activity) {}
    override fun onActivitySaveInstanceState(a: Activity, state: Bundle) {}
    override fun onActivityDestroyed(a: Activity) {}
}
