package app.feature

import pl.fenrira.core.utils.analytics.EventTracker

/**
 * Reports the tracked screen path to analytics when one is present.
 */
internal class AnalyticsEventLogger(
    private val viewModel: ProfileViewModel,
) {
    /**
     * A null path means nothing is tracked, so no screen is set on the login.
     */
    suspend fun startWith(message: String?) {
        if (message != null) {
            val screen = EventTracker.Screen(message)
            viewModel.login.setScreen(screen)
        }
    }
}
