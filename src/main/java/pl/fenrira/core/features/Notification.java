/*
 * Builds and posts app notifications with custom collapsed and expanded layouts, and reports
 * notification statistics through background API calls. Each public show method builds an Intent
 * aimed at the main activity or the store page. It wraps that Intent in a PendingIntent whose
 * request code equals the notification id, then hands it to buildNotification. buildNotification
 * reads the vibration preference, may download a right-hand image on the calling thread, and posts
 * through NotificationManager. A single lazily created instance is shared through getInstance.
 */
package pl.fenrira.core.features;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.widget.RemoteViews;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import pl.fenrira.core.App;
import pl.fenrira.core.AppResources;
import pl.fenrira.core.events.profil.ProfileOpenEvent;
import pl.fenrira.core.utils.ApiClient;

public class Notification {
    private static Notification instance;

    /**
     * Creates the shared instance on the first call and returns that same object afterwards.
     */
    public static Notification getInstance() {
        if(instance == null) {
            instance = new Notification();
        }
        return instance;
    }

    public void notifyFriendInvitation(Context context, String statisticsEntry, int notificationId, String profileId) {
        // The preference defaults to true when never set, so notifications stay on until the user
        // turns them off.
        if(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("notificationEnable", true)) {
            Intent intent = new Intent();
            intent.putExtra("notification", statisticsEntry);
            intent.putExtra("pl.fenrira.core.ui.AbstractBaseActivity.EXTRA_OPEN", new ProfileOpenEvent(profileId));
            intent.setClassName(context, "pl.renlabex.app.ui.MainActivity");
            // notificationId doubles as the request code. Invitations with different ids keep
            // separate intents, while the same id has its extras refreshed by FLAG_UPDATE_CURRENT.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            buildNotification(context, notificationId, pendingIntent,
                    context.getString(AppResources.StringRes.profil_friends_invitation),
                    profileId + " " + context.getString(AppResources.StringRes.profil_friends_invitation_sub), null);
        }
        // Sits outside the preference check, so this statistic is sent even when notifications are
        // disabled.
        sendStatistic("notificationInviteFriends");
    }

    public void showUpdateNotification(Context context, String message) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=pl.renlabex.app"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code and tag are both fixed at 1, so a newer update notice replaces the one
        // already shown.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        final String title = "Twoja aplikacja jest przestarza\u0142a";
        buildNotification(context, 1, pendingIntent, title, null, null);
        sendStatistic("notificationUpdate");
    }

    public void showCustomNotification(Context context, String statisticsPrefix, String title, String message, Boolean requiresAppEnabled, String type, String profileId, String imgUrl) {
        // Shows when notifications are enabled or requiresAppEnabled is false. Because ||
        // short-circuits, a null requiresAppEnabled is unboxed, and throws, only when the
        // preference is false.
        if(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("notificationEnable", true) || !requiresAppEnabled) {
            final Intent intent = new Intent();
            // With a null type, string concatenation yields the prefix followed by "null".
            intent.putExtra("notification", statisticsPrefix + type);
            // A "stalker" type in any letter case sets a viewers flag instead of a profile.
            // Otherwise any profileId other than "" attaches a ProfileOpenEvent, and a null
            // profileId also passes that test.
            if(type != null && type.equalsIgnoreCase("stalker")) {
                intent.putExtra("pl.fenrira.core.ui.AbstractBaeActivity.VIEWERS_OPEN", true);
            } else if (!"".equals(profileId)) {
                intent.putExtra("pl.fenrira.core.ui.AbstractBaseActivity.EXTRA_OPEN", new ProfileOpenEvent(profileId));
            }
            intent.setClassName(context, "pl.renlabex.app.ui.MainActivity");
            // Fixed id 3 is used for both request code and tag, so each custom notification
            // replaces the previous custom one.
            final PendingIntent pendingIntent = PendingIntent.getActivity(context, 3, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            buildNotification(context, 3, pendingIntent, title, message, imgUrl);
            sendStatistic("notificationCustom" + type);
        }
    }

    /**
     * Puts title and text into both the collapsed and expanded layouts, then posts under tag. That
     * replaces any visible notification with the same id.
     */
    private void buildNotification(Context context, int tag, PendingIntent pendingIntent, String title, String text, String imageUrl) {
        final SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), AppResources.LayoutRes.custom_short_notification);
        remoteViews.setTextViewText(AppResources.IdRes.custom_title, title);
        remoteViews.setTextViewText(AppResources.IdRes.custom_text, text);

        RemoteViews expandedView = new RemoteViews(context.getPackageName(), AppResources.LayoutRes.custom_notification);
        expandedView.setTextViewText(AppResources.IdRes.custom_title, title);
        expandedView.setTextViewText(AppResources.IdRes.custom_text, text);

        // Lollipop and newer set the left image from a resource id; older versions decode a bitmap
        // resource and set that instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            expandedView.setImageViewResource(AppResources.IdRes.imagenotileft, AppResources.DrawableRes.ic_notification_renlabex);
        else
            expandedView.setImageViewBitmap(AppResources.IdRes.imagenotileft, BitmapFactory.decodeResource(context.getResources(), AppResources.DrawableRes.ic_stat_notify_big));

        if (imageUrl != null && !imageUrl.isEmpty()) {
            // Downloads on the calling thread, so posting waits for the download to finish or
            // fail. A null result leaves the right image as defined in the layout.
            Bitmap bitmap = downloadBitmap(imageUrl);
            if (bitmap != null) {
                expandedView.setImageViewBitmap(AppResources.IdRes.imagenotiright, bitmap);
            }
        }
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context)
                        .setSmallIcon(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? AppResources.DrawableRes.ic_notification_renlabex_white : AppResources.DrawableRes.ic_stat_notify)
                        .setStyle(new NotificationCompat.DecoratedCustomViewStyle())
                        .setCustomContentView(remoteViews)
                        .setCustomBigContentView(expandedView)
                        .setColorized(true)
                        .setColor(ContextCompat.getColor(context, AppResources.ColorRes.notification_app_color));
        // The sound is a raw resource addressed by an android.resource URI built from the package
        // name and resource id.
        mBuilder.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + AppResources.RawRes.newpw));
        mBuilder.setAutoCancel(true);

        // Pattern {0, 250} means no delay, then vibrate for 250 ms. It applies unless the user
        // turned the preference off.
        if(sharedPrefs.getBoolean("notificationVibrationEnable", true))
            mBuilder.setVibrate(new long[] {0, 250});

        NotificationManager mNotificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Only DEFAULT_LIGHTS is requested, so the explicit sound and vibration set above are not
        // replaced by system defaults.
        mBuilder.setDefaults(NotificationCompat.DEFAULT_LIGHTS);
        mBuilder.setContentIntent(pendingIntent);
        mNotificationManager.notify(tag, mBuilder.build());
    }

    /**
     * A new AsyncTask is created per call because an AsyncTask instance can execute only once.
     */
    public void sendStatistic(String param) {
        SendCallBack sendCallBack = new SendCallBack();
        sendCallBack.execute(param);
    }

    /**
     * Returns null on any failure, including bad URLs and undecodable data; the connection is
     * closed afterwards.
     */
    public static Bitmap downloadBitmap(String url) {
        HttpURLConnection connection = null;
        try {
            URL url1 = new URL(url);
            connection = (HttpURLConnection) url1.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            try {
                // decodeStream returns null for data it cannot decode, which callers treat the
                // same as a failed download.
                return BitmapFactory.decodeStream(input);
            } finally {
                // The stream is closed here before the outer finally disconnects the connection.
                input.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Sends one statistic name to the API synchronously on the background thread. The response
     * body is discarded and the task result is always null.
     */
    private class SendCallBack extends AsyncTask<String, Void, Integer> {
        @Override
        protected Integer doInBackground(String... params) {
            return sendRequest(params);
        }

        protected Integer sendRequest(String... params) {
            // Only params[0] is sent; sendStatistic always passes exactly one value.
            String queryStr = params[0];
            try {
                ApiClient.getInstance().getApi().sendStatistic(queryStr).execute().body();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    public void cancelNotification(Context context, int notificationId) {
        NotificationManager notifManager= (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        // getSystemService can return null, in which case nothing is cancelled.
        if(notifManager != null) {
            notifManager.cancel(notificationId);
        }
    }
}
