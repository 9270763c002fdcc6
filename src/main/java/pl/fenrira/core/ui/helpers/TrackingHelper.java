package pl.fenrira.core.ui.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import pl.fenrira.core.utils.AnalyticsLogger;

/**
 * Sign-in and activation events for analytics, and whether an account has still to see the new-user wizard.
 */
public abstract class TrackingHelper {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("tracking_helper", Context.MODE_PRIVATE);
    }

    private static void trackLogin(Context context, String method) {
        Bundle params = new Bundle();
        params.putString("method", method);
        AnalyticsLogger.logEvent(context, "login", params);
    }

    public static void trackLogin(Context context) {
        trackLogin(context, "renlabex");
    }

    public static void trackFacebookLogin(Context context) {
        trackLogin(context, "facebook");
    }

    public static void trackActivation(Context context, String login) {
        AnalyticsLogger.logEvent(context, "activation", null);
    }

    /** True until the wizard was dismissed by this login; the login asked about is the one a dismissal marks. */
    public static boolean isWizardNeeded(Context context, String login) {
        prefs(context).edit().putString("wizard_shown_for", login).apply();
        return !prefs(context).getBoolean("wizard_done_" + login, false);
    }

    public static void markWizardDismissed(Context context) {
        String login = prefs(context).getString("wizard_shown_for", null);
        if (login != null) prefs(context).edit().putBoolean("wizard_done_" + login, true).apply();
    }
}
