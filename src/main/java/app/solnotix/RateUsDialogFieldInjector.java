/*
 * Static setter that stores an EventTracker in RateUsDialog's analytics field for rating tracking.
 */
package app.solnotix;

import pl.fenrira.core.utils.analytics.EventTracker;

public abstract class RateUsDialogFieldInjector {
    public static void setAnalytics(RateUsDialog instance, EventTracker analytics) {
        instance.analytics = analytics;
    }
}
