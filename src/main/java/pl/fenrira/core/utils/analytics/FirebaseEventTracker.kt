/*
 * Sends screen changes and events to Firebase Analytics and remembers the last screen, so a
 * repeated call with an equal Screen is not logged again. Event names get an "app_" prefix if
 * missing, and action, label and value go in as bundle entries.
 */
package pl.fenrira.core.utils.analytics

import android.app.Application
import androidx.core.os.bundleOf
import com.google.firebase.analytics.FirebaseAnalytics
import pl.fenrira.core.utils.analytics.EventTracker.Screen

class FirebaseEventTracker(application: Application) : EventTracker {
    private val analytics: FirebaseAnalytics = FirebaseAnalytics.getInstance(application)

    private var lastScreen: Screen? = null

    override fun setCurrentScreen(screen: Screen) {
        // Equal means the same name and clsName, per Screen.equals.
        if (currentScreen == screen) {
            return
        }

        rememberScreen(screen)
        analytics.logEvent("screen_view",
            bundleOf("screen_name" to screen.name, "screen_class" to screen.clsName))
    }

    override val currentScreen: Screen?
        get() = lastScreen

    fun rememberScreen(screen: Screen?) {
        lastScreen = screen
    }

    override fun track(event: EventTracker.Event2) {
        analytics.logEvent(prefixed(event.name),
            bundleOf(
                "action" to event.action,
                "label" to event.label,
                "value" to event.value
            )
        )
    }

    companion object EventNames {
        private fun prefixed(what: String): String {
            // For example, "login" becomes "app_login", while "app_rating" stays as it is.
            return if (what.startsWith("app_"))
                what else "app_$what"
        }
    }
}
