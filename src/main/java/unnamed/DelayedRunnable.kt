package unnamed

import android.app.Application

/** Kind 1: record the token of the activity being recreated; kind 2: unregister the callbacks. */
class DelayedRunnable(private val a: Any, private val b: Any, private val kind: Int) : Runnable {
    override fun run() {
        if (kind == 1) (a as ActivityCallbacks).token = b
        else (a as Application).unregisterActivityLifecycleCallbacks(b as ActivityCallbacks)
    }
}
