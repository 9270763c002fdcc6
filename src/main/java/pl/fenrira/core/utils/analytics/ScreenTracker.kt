/*
 * Sets a fragment's screen on a tracker directly, filling in the fragment's simple class name when
 * the screen carries no clsName.
 */
package pl.fenrira.core.utils.analytics

import androidx.fragment.app.Fragment

object ScreenTracker {
	/**
	 * The Screen built here has no clsName, so the fragment's class name is always used.
	 */
	fun trackFragment(tracker: EventTracker, fragment: Fragment, screenName: String)
			= trackScreen(tracker, fragment, EventTracker.Screen(name = screenName))

	fun trackScreen(tracker: EventTracker, fragment: Fragment, screen: EventTracker.Screen){
		val className = screen.clsName

		tracker.setCurrentScreen(screen.copy(
			clsName = className ?: fragment.javaClass.simpleName // fallback
		))
	}
}
