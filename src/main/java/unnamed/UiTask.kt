/*
 * A single Runnable class dispatches on taskId to unrelated actions, casting target to the type
 * each branch needs, so a wrong target type throws ClassCastException. The longest branch restarts
 * an activity, using hidden framework methods from ReflectionCache below Android 9 and plain
 * recreate otherwise. Other branches settle a side sheet, step a lifecycle down, move focus or
 * sync a popup icon.
 */
package unnamed

import android.app.Activity
import android.os.Build
import android.widget.Button
import androidx.lifecycle.Lifecycle

import com.syrenor.aura.DetailsActivity
import com.google.android.material.sidesheet.SideSheetBehavior

/** Runs one of several small UI actions on [target], chosen by [taskId]. */
class UiTask(val taskId: Int, val target: Any) : Runnable {

    override fun run() {
        when (taskId) {
            0 -> (target as Activity).invalidateOptionsMenu()
            1 -> DeferredAction.execute(target as DeferredAction)
            2 -> (target as androidx.activity.b).b()
            8 -> {
                val tracker = target as SideSheetTask
                // The flag is cleared first so the tracker can be posted again while settling
                // continues.
                tracker.isPosted = false
                val behavior = tracker.behavior as SideSheetBehavior<*>
                val dragHelper = behavior.viewDragHelper
                // While the drag helper still animates, settling is scheduled again. Once it
                // stops, a sheet still in SETTLING is moved to the target state.
                if (dragHelper != null && dragHelper.continueSettling()) {
                    tracker.settleToState(tracker.targetState)
                } else if (behavior.state == SideSheetBehavior.STATE_SETTLING) {
                    behavior.setStateInternal(tracker.targetState)
                }
            }
            9 -> (target as ToggleHandler).toggle(true)
            3 -> {
                val activity = target as Activity
                if (!activity.isFinishing) {
                    val sdkInt = Build.VERSION.SDK_INT
                    var restarted = false

                    if (sdkInt >= Build.VERSION_CODES.P) {
                        activity.recreate()
                        restarted = true
                    } else {
                        val isApi26or27 = (sdkInt == Build.VERSION_CODES.O || sdkInt == Build.VERSION_CODES.O_MR1)
                        val relaunchMethod = ReflectionCache.requestRelaunchMethod
                        // Relaunch needs a stop method, and on 8.0 and 8.1 it also needs the
                        // relaunch method. For example, SDK 27 with no relaunch method falls
                        // through to plain recreate.
                        val canRelaunch = !(isApi26or27 && relaunchMethod == null) &&
                            (ReflectionCache.stopActivityMethod != null || ReflectionCache.legacyStopActivityMethod != null)
                        if (canRelaunch) {
                            try {
                                val token: Any? = ReflectionCache.tokenField.get(activity)
                                if (token != null) {
                                    val mainThread: Any? = ReflectionCache.mainThreadField.get(activity)
                                    if (mainThread != null) {
                                        val app = activity.application
                                        val callbacks = ActivityCallbacks(activity)
                                        // The callbacks are registered before the restart, and the
                                        // second DelayedRunnable is posted in finally so it is
                                        // queued even if the restart throws.
                                        app.registerActivityLifecycleCallbacks(callbacks)

                                        val handler = ReflectionCache.mainHandler
                                        handler.post(DelayedRunnable(callbacks, token, 1))

                                        try {
                                            if (isApi26or27) {
                                                // On 8.0 and 8.1 the relaunch method is invoked
                                                // reflectively on the main-thread object with the
                                                // token; other versions below 9 use recreate.
                                                relaunchMethod!!.invoke(mainThread, token, null, null, 0, false, null, null, false, false)
                                            } else {
                                                activity.recreate()
                                            }
                                        } finally {
                                            handler.post(DelayedRunnable(app, callbacks, 2))
                                        }
                                        // Reached only when both the token and the main-thread
                                        // object were found and nothing threw; otherwise restarted
                                        // stays false.
                                        restarted = true
                                    }
                                }
                            } catch (e: Throwable) {
                                // Falls back to recreate() below.
                            }
                        }
                    }

                    if (!restarted) {
                        activity.recreate()
                    }
                }
            }

            4 -> {
                val owner = target as LifecycleOwner
                // Pause is dispatched only when nothing is resumed. The stop check runs after it
                // because it needs isPaused, so stop never comes before pause.
                if (owner.resumedCounter == 0) {
                    owner.isPaused = true
                    owner.registry.handleEvent(Lifecycle.Event.ON_PAUSE)
                }
                if (owner.startedCounter == 0 && owner.isPaused) {
                    owner.registry.handleEvent(Lifecycle.Event.ON_STOP)
                    owner.isStopped = true
                }
            }

            6 -> (target as Button).requestFocus()
            5 -> {
                (target as DetailsActivity).downloadButton.requestFocus()
            }
            else -> {
                val controller = target as PopupController
                // The popup state is read once and used for both the icon and the stored flag,
                // which keeps them in agreement.
                val popupShowing = controller.autoCompleteView.isPopupShowing
                controller.updateIcon(popupShowing)
                controller.popupShowing = popupShowing
            }
        }
    }
}
