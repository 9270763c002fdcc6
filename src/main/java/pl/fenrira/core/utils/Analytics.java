/*
 * Passes screen and event tracking on to AnalyticsLogger, which drops any call made with a null
 * context.
 */
package pl.fenrira.core.utils;

import android.content.Context;

import androidx.annotation.Nullable;

/**
 * The screens' tracking calls, sent through AnalyticsLogger.
 */
public final class Analytics {

    private Analytics() {
    }

    /**
     * trackScreen, trackView and trackPageView all log the same screen-view event.
     */
    public static void trackScreen(@Nullable Context context, String path) {
        AnalyticsLogger.logScreen(context, path);
    }

    public static void trackView(@Nullable Context context, String path) {
        AnalyticsLogger.logScreen(context, path);
    }

    public static void trackPageView(@Nullable Context context, String path) {
        AnalyticsLogger.logScreen(context, path);
    }

    /**
     * The category becomes the event name, with the action, label and value sent as its
     * parameters.
     */
    public static void trackEvent(@Nullable Context context, String category, String action,
            @Nullable String label, @Nullable Long value) {
        AnalyticsLogger.logEvent(context, category, action, label, value);
    }
}
