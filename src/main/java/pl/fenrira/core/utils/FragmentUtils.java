package pl.fenrira.core.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;

/**
 * Fragment state checks, unit conversions and device facts used across screens; the shared ones
 * come from AppHelpers.
 */
public final class FragmentUtils {

    public static final Gson globalSerializer = AppHelpers.gson;
    public static final Gson gson = AppHelpers.gson;

    private FragmentUtils() {
    }

    public static float dpToPixels(DisplayMetrics displayMetrics, int dp) {
        return AppHelpers.dpToPixels(displayMetrics, dp);
    }

    public static float dpToPx(DisplayMetrics displayMetrics, int dp) {
        return AppHelpers.dpToPixels(displayMetrics, dp);
    }

    /** Added to a living activity. */
    public static boolean isAttached(@Nullable Fragment fragment) {
        return fragment != null && fragment.isAdded() && fragment.getActivity() != null;
    }

    public static boolean isAlive(@Nullable Fragment fragment) {
        return AppHelpers.isFragmentAlive(fragment);
    }

    public static boolean isFragmentAlive(@Nullable Fragment fragment) {
        return AppHelpers.isFragmentAlive(fragment);
    }

    /** Alive, not being removed, and with its view. */
    public static boolean isActive(@Nullable Fragment fragment) {
        return isAlive(fragment) && !fragment.isRemoving() && fragment.getView() != null;
    }

    public static boolean isFragmentActive(@Nullable Fragment fragment) {
        return isActive(fragment);
    }

    /** The drawable folder suffix for a screen density, e.g. 2.0 gives "xhdpi". */
    public static String getDensityQualifier(float density) {
        if (density >= 3.5f) return "xxxhdpi";
        if (density >= 2.5f) return "xxhdpi";
        if (density >= 1.75f) return "xhdpi";
        if (density >= 1.25f) return "hdpi";
        return "mdpi";
    }

    /** The URL's host without a leading "www."; an empty string when it has none. */
    public static String getDomain(@Nullable String url) {
        String host = url == null ? null : Uri.parse(url).getHost();
        if (host == null) return "";
        return host.startsWith("www.") ? host.substring(4) : host;
    }

    /** Disables the view and every view inside it. */
    public static void disableViews(View view) {
        view.setEnabled(false);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                disableViews(group.getChildAt(i));
            }
        }
    }

    public static boolean isCompactScreen(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        return configuration.screenWidthDp < 600;
    }

    public static boolean isEmulator() {
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")
                || Build.HARDWARE.contains("goldfish") || Build.HARDWARE.contains("ranchu")
                || Build.PRODUCT.contains("sdk");
    }

    public static String getDeviceUid(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** The SIM serial, or an empty string where the system does not give it. */
    @SuppressWarnings({"MissingPermission", "HardwareIds"})
    public static String getSimSerial(Context context) {
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String serial = manager == null ? null : manager.getSimSerialNumber();
            return serial == null ? "" : serial;
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** True when auto-rotation is switched off in the system settings. */
    public static boolean isOrientationLocked(Context context) {
        return Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1) == 0;
    }

    /** True when the system animator scale is off. */
    public static boolean shouldSkipAnimations(Context context) {
        return Settings.Global.getFloat(context.getContentResolver(), Settings.Global.ANIMATOR_DURATION_SCALE, 1f) == 0f;
    }

    /** The same list divider as AppHelpers.setupListDivider, for the support library's dialog. */
    public static void setDividerColor(@Nullable androidx.appcompat.app.AlertDialog dialog, int color) {
        if (dialog == null || dialog.getListView() == null) return;
        dialog.getListView().setFooterDividersEnabled(false);
        dialog.getListView().setOverscrollFooter(new ColorDrawable(Color.TRANSPARENT));
        dialog.getListView().setDivider(new ColorDrawable(color));
        dialog.getListView().setDividerHeight(1);
    }

    /** Stops the service and starts it again, so it picks up changed settings. */
    public static void restartService(Class<?> serviceClass) {
        Context context = application();
        if (context == null) return;
        Intent intent = new Intent(context, serviceClass);
        context.stopService(intent);
        context.startService(intent);
    }

    /** Opens the photo picker for adding photos to the profile. */
    public static void openAddPhoto(Context context) {
        context.startActivity(new Intent().setClassName(context, "pl.fenrira.core.ui.MultiPhotoSelectActivity"));
    }

    /** The empty photo list's button: add a photo. */
    public static void handleEmptyViewClick(@Nullable Activity activity) {
        if (activity != null) openAddPhoto(activity);
    }

    @Nullable
    private static Application application() {
        try {
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
