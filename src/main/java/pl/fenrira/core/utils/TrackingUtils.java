package pl.fenrira.core.utils;

import android.content.Context;
import android.content.SharedPreferences;

import pl.fenrira.core.App;

/** One-time tracking: an event key is tracked only the first time it is asked for. */
public final class TrackingUtils {
    private TrackingUtils() {
    }

    public static boolean shouldTrack(String key) {
        SharedPreferences prefs = App.getContext().getSharedPreferences("tracking", Context.MODE_PRIVATE);
        if (prefs.getBoolean(key, false)) return false;
        prefs.edit().putBoolean(key, true).apply();
        return true;
    }

    public static void trackEvent(Context context, String category, String action, String label, Long value) {
        Analytics.trackEvent(context, category, action, label, value);
    }
}
