/*
 * Forwards each track call to every wrapped gateway, in argument order.
 */
package app.feed

class CompositeTracker (private vararg val trackers: AnalyticsGateway) : AnalyticsGateway {
    override fun track(action: AnalyticsGateway.Action, name: String) {
        trackers.forEach { it.track(action, name) }
    }
}
