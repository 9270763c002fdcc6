/*
 * Forwards every analytics action to the generic event tracker as a push event. For example, OPEN
 * with name promo becomes event push, action OPEN, label promo, with no value.
 */
package app.feed

import pl.fenrira.core.utils.analytics.EventTracker

class PushEventTracker(
    private val tracker: EventTracker,
) : AnalyticsGateway {
    override fun track(
        action: AnalyticsGateway.Action,
        name: String,
    ) {
        tracker.track(
            event = PushEvent(
                action = action.name,
                label = name,
            ),
        )
    }

    private class PushEvent(
        override val action: String,
        override val label: String,
    ) : EventTracker.Event2 {
        override val name: String = "push"
        override val value: Any? = null
    }
}
