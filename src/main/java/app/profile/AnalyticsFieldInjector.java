/*
 * Static helper that sets a fragment's appEventsTracker field to the supplied tracker.
 */
package app.profile;

import pl.fenrira.core.utils.analytics.EventTracker;

public abstract class AnalyticsFieldInjector {
    public static void injectAnalytics(BaseLiveFragment fragment, EventTracker tracker) {
        fragment.appEventsTracker = tracker;
    }
}
