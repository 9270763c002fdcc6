package pl.fenrira.core.utils;

import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

/** Ids of the app's notification channels and their common group. */
public final class NotificationChannelUtils {
    private static final String GROUP_ID = "app";

    private NotificationChannelUtils() {
    }

    public static String getChannelId(Context context, String name) {
        return context.getPackageName() + "." + name;
    }

    /** The app's channel group, created on first use; null before Android O. */
    public static NotificationChannelGroup getChannelGroup(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return null;
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) return null;
        NotificationChannelGroup group = new NotificationChannelGroup(GROUP_ID, context.getApplicationInfo().loadLabel(context.getPackageManager()));
        manager.createNotificationChannelGroup(group);
        return group;
    }
}
