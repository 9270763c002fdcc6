package pl.fenrira.core.utils;

import android.app.Activity;

import androidx.core.content.ContextCompat;

import java.util.concurrent.Executor;

/** App-wide helpers. */
public final class AppUtils {
    private AppUtils() {
    }

    /** The shared pool for short background jobs. */
    public static final class Background {
        private static final Executor EXECUTOR = new ExecutorProvider().getBackgroundExecutor();

        public static Executor executor() {
            return EXECUTOR;
        }
    }

    /** Whether the activity is the sign-up screen (RegisterActivity), whose status bar takes the register colour. */
    public static boolean isRegisterScreen(Activity activity) {
        return "RegisterActivity".equals(activity.getClass().getSimpleName());
    }

    /** Paints the activity's status bar with the colour resource. */
    public static void setStatusBarColor(Activity activity, int colorRes) {
        activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, colorRes));
    }
}
