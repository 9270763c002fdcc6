/*
 * Reports push-notification statistics to the legacy API for SEND and OPEN actions only, though
 * every call is logged first. For OPEN, the name is rewritten so that the stored value carries a
 * click marker. The request is then enqueued with an EmptyCallback and not awaited.
 */
package app.feed

import pl.fenrira.core.extensions.capitalize
import pl.fenrira.core.utils.interfaces.EmptyCallback
import pl.fenrira.core.utils.interfaces.LegacyApiService
import logging.Logger2
import pl.fenrira.core.sync.responses.ApiResponse
import retrofit2.Callback

class ApiPushEventTracker(
    private val apiService: LegacyApiService,
) : AnalyticsGateway {
    override fun track(
        action: AnalyticsGateway.Action,
        name: String,
    ) {
        Logger2.log("tracker: action=$action, name=$name")
        if (isTrackedAction(action)) {
            val theName = computeName(action, name)
            // Worked cases for OPEN: notificationInviteFriends is first renamed to click plus the
            // capitalized name, and is then kept because it starts with click. promo gets no
            // rename and no match, so it becomes clickpromo. promoClick ends with click and is
            // kept. SEND names pass through unchanged.
            val fixedName = if (action == AnalyticsGateway.Action.OPEN && !matchesClick(theName)) {
                buildClickName(theName)
            } else {
                theName
            }

            // If saveNotificationStats returns null, nothing is sent and no error is raised.
            apiService.saveNotificationStats(fixedName)?.enqueue(EmptyCallback() as Callback<ApiResponse>)
        }
    }

    companion object {
        private fun computeName(
            action: AnalyticsGateway.Action,
            name: String,
        ): String {
            val toRename = listOf(
                "notificationPrivMessage",
                "notificationInviteFriends",
            )

            return when {
                name in toRename && action == AnalyticsGateway.Action.OPEN -> {
                    "click${name.capitalize()}"
                }
                else -> name
            }
        }

        private fun matchesClick(name: String): Boolean {
            return name.startsWith("click", ignoreCase = true) || name.endsWith(
                "click",
                ignoreCase = true,
            )
        }

        private fun isTrackedAction(action: AnalyticsGateway.Action): Boolean {
            return action == AnalyticsGateway.Action.SEND || action == AnalyticsGateway.Action.OPEN
        }

        private fun buildClickName(name: String): String = "click$name"
    }
}
