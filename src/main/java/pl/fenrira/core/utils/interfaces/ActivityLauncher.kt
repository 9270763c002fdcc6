/*
 * Tracks the lifecycle state of the app's activities through one set of Application callbacks and
 * lets callers run a block against those at least created. The companion keeps a single
 * ActivityTracker, which initialize builds and registers on first call; instance fails until then.
 * The tracker's callbacks write each activity's state into a shared map and drop it on destroy,
 * and invokeForCreated reads a snapshot of that map.
 */
package pl.fenrira.core.utils.interfaces

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.lifecycle.Lifecycle

interface ActivityLauncher {

    companion object LauncherHolder {
        private var _instance: ActivityTracker? = null

        /**
         * Throws IllegalArgumentException from requireNotNull when initialize has not run yet.
         */
        val instance: ActivityLauncher
            get() = requireNotNull(
                _instance,
                { "Call ActivityLauncher.init() in Application constructor block." }
            )

        /**
         * Later calls return the existing tracker and ignore their application argument, so the
         * callbacks are registered only once.
         */
        fun initialize(application: Application): ActivityLauncher {
            if (_instance == null) {
                _instance = ActivityTracker()
                        .apply { register(application) }
            }

            return _instance!!
        }
    }

    fun invokeForCreated(block: (Activity) -> Boolean): Boolean

    class ActivityTracker : ActivityLauncher {

        /**
         * A HashMap, so invokeForCreated visits activities in no particular order.
         */
        val activityStates = HashMap<Activity, Lifecycle.State>()

        // Stops at the first created activity the block accepts; a destroyed activity ends the search.
        override fun invokeForCreated(block: (Activity) -> Boolean): Boolean {
            // Copying first lets the block or the lifecycle callbacks change the map while the
            // loop runs.
            val copy = HashSet(activityStates.entries)

            if (copy.isEmpty())
                return false

            val iterator = copy.iterator()
            while (iterator.hasNext()) {
                val (activity, state) = iterator.next()
                if (activity.isDestroyed)
                    return false

                // The callbacks below store only CREATED, STARTED or RESUMED, so entries they
                // wrote pass this check and the block decides.
                if (state.isAtLeast(Lifecycle.State.CREATED) && block(activity))
                    return true
            }

            return false
        }

        fun register(application: Application): Disposable2 {
            application.registerActivityLifecycleCallbacks(lifecycleCallbacks)
            return ActivityCallbacksDisposable(application, this)
        }

        val lifecycleCallbacks = object : Application.ActivityLifecycleCallbacks {

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                activityStates[activity] = Lifecycle.State.CREATED
            }

            override fun onActivityDestroyed(activity: Activity) {
                activityStates.remove(activity)
            }

            override fun onActivityPaused(activity: Activity) {
                // ON_PAUSE targets STARTED, so a paused activity is recorded as STARTED.
                activityStates[activity] = Lifecycle.Event.ON_PAUSE.targetState
            }

            override fun onActivityResumed(activity: Activity) {
                activityStates[activity] = Lifecycle.State.RESUMED
            }

            override fun onActivityStarted(activity: Activity) {
                activityStates[activity] = Lifecycle.State.STARTED
            }

            override fun onActivityStopped(activity: Activity) {
                // ON_STOP targets CREATED, so a stopped activity falls back to CREATED.
                activityStates[activity] = Lifecycle.Event.ON_STOP.targetState
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

            }
        }

        class ActivityCallbacksDisposable(
            private val application: Application,
            private val tracker: ActivityTracker
        ) : Disposable2 {

            override fun onDispose() {
                // Works because lifecycleCallbacks is one stored object, the same instance
                // register passed in.
                application.unregisterActivityLifecycleCallbacks(tracker.lifecycleCallbacks)
            }
        }
    }

}
