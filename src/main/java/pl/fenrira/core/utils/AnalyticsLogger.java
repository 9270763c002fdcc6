package pl.fenrira.core.utils;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Sends events and screen views to Firebase Analytics; a call without a context is dropped.
 */
public final class AnalyticsLogger {

    private AnalyticsLogger() {
    }

    public static void logEvent(@Nullable Context context, String name, @Nullable Bundle params) {
        if (context == null) return;
        FirebaseAnalytics.getInstance(context).logEvent(name, params);
    }

    /** A category/action event: the category names the event, the rest go as its parameters. */
    public static void logEvent(@Nullable Context context, String category, String action,
            @Nullable String label, @Nullable Long value) {
        Bundle params = new Bundle();
        params.putString("action", action);
        if (label != null) params.putString("label", label);
        if (value != null) params.putLong(FirebaseAnalytics.Param.VALUE, value);
        logEvent(context, category, params);
    }

    public static void logScreen(@Nullable Context context, String screenName) {
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.SCREEN_NAME, screenName);
        logEvent(context, FirebaseAnalytics.Event.SCREEN_VIEW, params);
    }
}
