/*
 * Handles navigation requests. A profile request is only posted as an event on the shared bus. A
 * talk request records an analytics event, then navigates to the talk destination in the graph
 * with id and login arguments. If that navigation throws IllegalStateException, it starts
 * TalkActivity directly with a TalkArgs extra instead. If that class cannot be loaded either, the
 * error is reported and nothing opens.
 */
package app.navigation

import android.content.Context
import android.content.Intent
import androidx.core.os.bundleOf
import androidx.navigation.NavController
import app.resources.ResourceIds
import pl.renlabex.app.ui.TalkActivity
import pl.fenrira.core.events.navargs.TalkArgs
import pl.fenrira.core.events.profil.ProfileOpenEvent
import pl.fenrira.core.utils.ErrorReporter
import pl.fenrira.core.utils.EventBus2
import pl.fenrira.core.utils.analytics.AnalyticsEvents
import pl.fenrira.core.utils.analytics.EventTracker

internal class NavigatorImpl(
    private val context: Context,
    private val navController: NavController,
    private val appEventsTracker: EventTracker
) : Navigator {

    override fun openProfile(userId: Int, userLogin: String) {
        // Nothing navigates here; whatever subscribes to ProfileOpenEvent on the default bus must
        // act on it.
        EventBus2.getDefault().post(ProfileOpenEvent(userId, userLogin))
    }

    override fun openTalk(userId: Int, userLogin: String) {
        // This is tracked before the navigation attempt, so it is recorded even when neither path
        // opens the screen.
        AnalyticsEvents.trackMessageOpen(appEventsTracker, "/wiadomosci")
        try {
            // The bundle keys "id" and "login" must match the argument names of the talk
            // destination.
            navController.navigate(
                ResourceIds.destination_talk,
                bundleOf(
                    "id" to userId,
                    "login" to userLogin,
                )
            )
        }
        catch (e: IllegalStateException) {
            // Touching TalkActivity fails when the activity is not part of this build
            val talkActivity = try {
                // Taking the class forces it to load, so its absence surfaces here rather than
                // inside startActivity (a constant such as NO_EXTRA is inlined and loads nothing).
                TalkActivity::class.java
            } catch (ex: NoClassDefFoundError) {
                // The NoClassDefFoundError is wrapped as a ClassNotFoundException with the same
                // message and cause, and the early return skips startActivity.
                ErrorReporter.report(ClassNotFoundException(ex.message, ex))
                return
            }
            // This fallback passes one parcel-style "talkArgs" extra instead of the separate id
            // and login keys the graph route uses.
            context.startActivity(
                Intent(context, talkActivity)
                    .apply {
                        putExtra(
                            "talkArgs",
                            TalkArgs(
                                userId = userId,
                                userLogin = userLogin
                            )
                        )
                    }
            )
        }
    }
}
