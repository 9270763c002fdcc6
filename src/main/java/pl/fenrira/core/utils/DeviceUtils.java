package pl.fenrira.core.utils;

import android.content.Context;
import android.preference.PreferenceManager;

import androidx.fragment.app.Fragment;

/**
 * Device checks of the verification and decision screens; the fragment and screen checks are
 * FragmentUtils'.
 */
public final class DeviceUtils {
    private DeviceUtils() {
    }

    /** A screen that runs the device checks of the verification. */
    public interface DeviceCallback {
        void resendVerificationCode();

        void onPermissionCheckDone();

        default void onCheckPassed() {
        }

        default void onCheckFailed() {
        }
    }

    public static boolean isAlive(Fragment fragment) {
        return FragmentUtils.isAlive(fragment);
    }

    public static boolean isTablet(Context context) {
        return !FragmentUtils.isCompactScreen(context);
    }

    /** True when the device ids readable now (after the phone permission) differ from the stored ones. */
    public static boolean needsUpdate(Context context) {
        return !(FragmentUtils.getDeviceUid(context) + "/" + FragmentUtils.getSimSerial(context)).equals(
                PreferenceManager.getDefaultSharedPreferences(context).getString("device_ids", ""));
    }

    /** Stores the device ids (Android id and SIM serial). */
    public static void update(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("device_ids", FragmentUtils.getDeviceUid(context) + "/" + FragmentUtils.getSimSerial(context)).apply();
    }

    /**
     * Draws the activity's status bar over the given drawable (the cams room's dark bar): the bar
     * itself turns transparent and the window background shows through it.
     */
    public static void setStatusBar(android.app.Activity activity, int drawableRes) {
        android.view.Window window = activity.getWindow();
        window.addFlags(android.view.WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(android.graphics.Color.TRANSPARENT);
        window.setBackgroundDrawableResource(drawableRes);
    }
}
