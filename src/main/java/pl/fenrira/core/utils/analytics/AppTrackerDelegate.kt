/*
 * Watches process, activity and fragment lifecycles to keep the wrapped EventTracker's current
 * screen in step with what is shown, and forwards every tracking call to that tracker. Classes are
 * mapped to Screen values with registerScreen; when an activity or fragment resumes, its class tag
 * is looked up and, if found, becomes the current screen, extended by ScreenNamed.screenName when
 * that can be read. When the whole process stops, the last screen is reported through
 * AnalyticsEvents.trackLastActivity. The companion init allows a single instance.
 */
package pl.fenrira.core.utils.analytics

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import pl.fenrira.core.App
import pl.fenrira.core.utils.analytics.EventTracker.Screen

class AppTrackerDelegate private constructor(
    app: Application,
    private val tracker: EventTracker,
) : FragmentManager.FragmentLifecycleCallbacks(), Application.ActivityLifecycleCallbacks, LifecycleEventObserver, EventTracker {
    /**
     * Implemented by screens that need a runtime suffix appended to their registered name.
     */
    interface ScreenNamed {
        @get:Throws(IllegalAccessException::class, InstantiationException::class)
        val screenName: String?
    }

    /**
     * Keyed by App.tagFor of the class; filled by registerScreen and read by trackScreen.
     */
    private val screenMap = HashMap<String?, Screen?>()

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            // ProcessLifecycleOwner sends ON_STOP when the app as a whole leaves the foreground,
            // not for each activity.
            Lifecycle.Event.ON_STOP -> AnalyticsEvents.trackLastActivity(this)
            else -> {
            }
        }
    }

    override fun track(event: EventTracker.Event2) {
        tracker.track(event)
    }

    override val currentScreen: Screen?
        get() = tracker.currentScreen

    override fun setCurrentScreen(screen: Screen) {
        tracker.setCurrentScreen(screen)
    }

    init {
        // Observers are registered on construction, so an instance starts receiving process and
        // activity callbacks at once.
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)

        app.registerActivityLifecycleCallbacks(this)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        if (activity is FragmentActivity) {
            val fragmentManager: FragmentManager = activity.supportFragmentManager
            // Passing true also covers fragments in child fragment managers, so nested fragments
            // report their resumes.
            fragmentManager.registerFragmentLifecycleCallbacks(this, true)
        }
    }

    override fun onActivityStarted(activity: Activity) { /*noop*/
    }

    override fun onActivityResumed(activity: Activity) {
        trackScreen(activity)
    }

    override fun onActivityPaused(activity: Activity) { /*noop*/
    }

    override fun onActivityStopped(activity: Activity) { /*noop*/
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) { /*noop*/
    }

    override fun onActivityDestroyed(activity: Activity) {
        if (activity is FragmentActivity) {
            val fragmentManager: FragmentManager = activity.supportFragmentManager
            // Removes the fragment callbacks added in onActivityCreated for this activity's
            // manager.
            fragmentManager.unregisterFragmentLifecycleCallbacks(this)
        }
    }

    override fun onFragmentResumed(fm: FragmentManager, f: Fragment) {
        trackScreen(f)
    }

    private fun trackScreen(_source: Any): Boolean {
        val key = App.tagFor(_source.javaClass)
        // A class that was never registered is ignored and the current screen stays as it was.
        var foundScreen: Screen = screenMap[key] ?: return false

        if (_source is ScreenNamed) {
            // The getter may throw; any exception leaves the registered screen unchanged.
            try {
                val screenName = _source.screenName
                if (screenName != null) {
                    val name = foundScreen.name
                    // join both parts with a single "/"
                    val prefix = if (!name.endsWith("/") && !screenName.startsWith("/")) "$name/"
                    else if (name.endsWith("/") && screenName.startsWith("/")) name.removeSuffix("/")
                    else name
                    // For example "home" + "tab", "home/" + "/tab" and "home/" + "tab" all give
                    // "home/tab".
                    foundScreen = foundScreen.copy(name = prefix + screenName)
                }
            } catch (e: Exception) {
                // keep the registered screen when the name can't be read
            }
        }

        // Goes through this object's setCurrentScreen, which forwards to the wrapped tracker.
        setCurrentScreen(foundScreen)

        return true
    }

    /**
     * Returns this so calls can be chained. A later call for the same class replaces the earlier
     * screen, and a screen without clsName stores the class's simple name.
     */
    fun registerScreen(cls: Class<*>, screen: Screen): AppTrackerDelegate {
        val className = App.tagFor(cls)
        val screenName = screen.clsName ?: cls.simpleName // fallback

        val value: Screen = screen.copy(clsName = screenName)
        this.screenMap[className] = value

        return this
    }

    companion object {
        private var instance: AppTrackerDelegate? = null
        private val lock = Any()

        /**
         * Creates and stores the instance under lock; a second call throws
         * IllegalArgumentException instead of returning the existing one.
         */
        fun init(application: Application, appEventsTracker: EventTracker): AppTrackerDelegate {
            synchronized(lock) {
                val current: AppTrackerDelegate? = instance
                if (current == (null)) {
                    return AppTrackerDelegate(application, appEventsTracker).also { instance = it }
                }

                throw IllegalArgumentException("AppTrackerDelegate is already initialized.")
            }
        }
    }
}
