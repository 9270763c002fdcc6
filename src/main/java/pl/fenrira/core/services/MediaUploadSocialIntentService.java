/*
 * Shows a foreground notification for media being posted to a social provider, without uploading
 * anything itself. Progress comes from PhotoUploadedEvent messages on the event bus, and a timeout
 * finishes the run if they stop. runUpload, on the worker thread, arms a 12.5-second timeout on
 * the main-thread handler, then refreshes the notification every 2.5 seconds. Each matching bus
 * event either re-arms the timeout or finishes at once when count equals maxCount. The timedOut
 * flag lets finishUpload run once, whichever of the loop end, the timeout or the final event comes
 * first; it posts the end notification and a finished event, then stops the service.
 */
package pl.fenrira.core.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;

import com.squareup.otto.Subscribe;

import events.PhotoUploadFinishedEvent;
import events.PhotoUploadedEvent;

import pl.fenrira.core.App;
import pl.fenrira.core.ColorRes;
import pl.fenrira.core.DrawableIds;
import pl.fenrira.core.StringIds;
import pl.fenrira.core.events.profil.ProfileOpenEvent;
import pl.fenrira.core.loaders.RenlabexGlideModule;
import pl.fenrira.core.models.Session;
import pl.fenrira.core.models.User;
import pl.fenrira.core.utils.EventBus2;
import pl.fenrira.core.utils.NotificationChannelUtils;

import social.SocialProviders;

public class MediaUploadSocialIntentService extends MediaUploadIntentService {
    public static final String TAG = "MediaUploadSocialIntentService";
    /**
     * Shown as the first number of the "current of total" text; it starts at 1 for each run.
     */
    private int currentProgress = 1;
    private Handler handler;
    private int mediaCount = 0;
    /**
     * Display name compared case-insensitively with event providers and used in toasts and titles;
     * when it is null, no toast is shown.
     */
    private String provider;
    // Finishes the upload once, when no progress has arrived in time.
    private final Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            boolean first;
            // Locks the Runnable itself, which is shared by the handler's main-thread call, the
            // worker's direct call and bus-event calls, so only the first caller sees first as
            // true.
            synchronized (this) {
                first = !MediaUploadSocialIntentService.this.timedOut;
                MediaUploadSocialIntentService.this.timedOut = true;
            }
            if (first) {
                // Waits one second inside finishUpload, off the main thread, before showing the end state.
                MediaUploadSocialIntentService.this.finishUpload(1000);
            }
        }
    };
    private volatile boolean timedOut = false;

    public MediaUploadSocialIntentService() {
        super(TAG);
    }

    private void showStartToast() {
        Toast.makeText(this, getString(StringIds.upload_social_start_info, this.provider), Toast.LENGTH_LONG).show();
    }

    private void runUpload(Bundle extras) {
        ArrayList<String> mediaFeedList = extras.getStringArrayList("media");
        // A missing or empty list does nothing: no foreground notification and no finished event.
        if (mediaFeedList != null && mediaFeedList.size() != 0) {
            this.currentProgress = 1;
            this.mediaCount = mediaFeedList.size();
            this.provider = SocialProviders.getDisplayName(extras.getString("provider"));
            // Armed before the loop starts; if no bus event re-arms or fires it within 12.5
            // seconds, it finishes the run from the main thread, where finishUpload skips its
            // sleep.
            this.handler.postDelayed(this.timeoutRunnable, 12500);
            // Id 90001 is reused for every refresh and for the end notification, so each one
            // replaces the previous.
            startForeground(90001, buildProgressNotification(extras));
            if (this.provider != null) {
                // The toast is shown on the main thread through the handler, not this worker thread.
                this.handler.post(() -> showStartToast());
            }
            // With 3 items, i runs from 1 to 4, about 10 seconds of 2.5-second ticks, unless
            // timedOut is set first. i only raises currentProgress, so a higher count from a bus
            // event is kept.
            for (int i = 1; i <= this.mediaCount + 1 && !this.timedOut; i++) {
                if (i > this.currentProgress) {
                    this.currentProgress = i;
                }
                startForeground(90001, buildProgressNotification(extras));
                SystemClock.sleep(2500);
            }
            // Calling the runnable directly finishes on this worker thread; if the timeout or a
            // final event already ran, the flag makes this call do nothing.
            this.timeoutRunnable.run();
        }
    }

    private Notification buildEndNotification() {
        NotificationCompat.Builder mBuilder = createNotificationBuilder();
        User currentUser = Session.getCurrentUser(this);
        mBuilder.setContentTitle(getString(StringIds.upload_social_end_info, this.provider));
        // The tap action that opens the current user's profile is added only for a non-empty
        // login; otherwise the notification has a title and no content intent.
        if (currentUser != null) {
            String openAppLogin = currentUser.login;
            if (openAppLogin != null && !openAppLogin.isEmpty()) {
                Intent mMainActivityIntent = new Intent();
                mMainActivityIntent.setClassName(this, "pl.renlabex.app.ui.MainActivity");
                mMainActivityIntent.putExtra("pl.fenrira.core.ui.AbstractBaseActivity.EXTRA_OPEN", new ProfileOpenEvent(openAppLogin));
                // FLAG_IMMUTABLE is added only on API 23 and later, where it exists;
                // FLAG_UPDATE_CURRENT refreshes the extras of an earlier PendingIntent with
                // request code 0.
                mBuilder.setContentIntent(PendingIntent.getActivity(this, 0, mMainActivityIntent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT));
                mBuilder.setAutoCancel(true);
            }
        }
        return mBuilder.build();
    }

    private NotificationCompat.Builder createNotificationBuilder() {
        NotificationCompat.Builder builder;
        String channelId = NotificationChannelUtils.getChannelId(getApplicationContext(), "social-upload-service");
        // The channel id is only used on API 26 and later; the older builder constructor takes no
        // channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new NotificationCompat.Builder(this, channelId);
        } else {
            builder = new NotificationCompat.Builder(this);
        }
        builder.setColorized(true);
        builder.setColor(ContextCompat.getColor(this, ColorRes.notification_app_color));
        builder.setSmallIcon(DrawableIds.ic_notification_renlabex_white);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Recreating an existing channel each build keeps its settings.
            NotificationChannel channel = new NotificationChannel(channelId, getString(StringIds.notification_channel_upload), NotificationManager.IMPORTANCE_LOW);
            channel.setShowBadge(true);
            NotificationChannelGroup notificationChannelGroup = NotificationChannelUtils.getChannelGroup(getApplicationContext());
            if (notificationChannelGroup != null) {
                channel.setGroup(notificationChannelGroup.getId());
            }
            notificationManager.createNotificationChannel(channel);
        }
        return builder;
    }

    private Notification buildProgressNotification(Bundle extras) {
        NotificationCompat.Builder builder = createNotificationBuilder();
        String previewImagePath = extras.getString("thumbnailPath", null);
        // The thumbnail is loaded again on every build, which means every 2.5 seconds during the
        // loop; a missing path or failed load leaves the notification without a large icon.
        if (previewImagePath != null) {
            Bitmap previewImage = RenlabexGlideModule.loadBitmap(App.getContext(), previewImagePath, RenlabexGlideModule.CropType.CIRCLE);
            if (previewImage != null) {
                builder.setLargeIcon(previewImage);
            }
        }
        builder.setContentTitle(getString(StringIds.upload_provider, this.provider));
        builder.setContentText(getString(StringIds.upload_provider_progress_info, this.currentProgress, this.mediaCount));
        // The bar is indeterminate, so the count appears only in the content text.
        builder.setProgress(0, 0, true);
        return builder.build();
    }

    public static void start(Context context, Intent intent) {
        Intent serviceIntent = new Intent(context, MediaUploadSocialIntentService.class);
        copyExtras(intent, serviceIntent);
        context.startService(serviceIntent);
    }

    /**
     * Copies only provider, thumbnailPath and media; a null intent or missing extras leave
     * intentTo unchanged, and absent keys are put as null values.
     */
    public static void copyExtras(Intent intentFrom, Intent intentTo) {
        if (!(intentFrom == null || intentTo == null)) {
            Bundle extras = intentFrom.getExtras();
            if (extras != null) {
                intentTo.putExtra("provider", extras.getString("provider", null));
                intentTo.putExtra("thumbnailPath", extras.getString("thumbnailPath", null));
                intentTo.putExtra("media", extras.getStringArrayList("media"));
            }
        }
    }

    public void finishUpload(long timeoutInMilis) {
        // Blocks the calling thread for the delay; skipped on the main thread so the UI does
        // not freeze.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            SystemClock.sleep(timeoutInMilis);
        }
        if (this.provider != null) {
            Toast.makeText(this, getString(StringIds.upload_social_end_info, this.provider), Toast.LENGTH_LONG).show();
        }
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.notify(90001, buildEndNotification());
        }
        // Posts zero counts and no error code, because this service tracks no per-item results.
        EventBus2.getInstance().post(new PhotoUploadFinishedEvent(0, 0, null));
        recordAddPhotoNewAccount();
        stopSelf();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Created in onCreate on the main thread, so the timeout and the start toast run on the
        // main looper.
        this.handler = new Handler();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After a normal finish the timeout is still queued; removing it here stops it from
        // running after destroy.
        if (this.handler != null) {
            this.handler.removeCallbacks(this.timeoutRunnable);
            this.handler = null;
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        runUpload(intent.getExtras());
    }

    @Subscribe
    public void onPhotoUploadProgressEvent(PhotoUploadedEvent event) {
        if (event.getProvider() != null && event.getProvider().equalsIgnoreCase(this.provider)) {
            if (!(this.handler == null || !event.getProvider().equalsIgnoreCase(this.provider))) {
                this.handler.removeCallbacks(this.timeoutRunnable);
                // A negative maxCount, or a count short of maxCount, re-arms the timeout. For
                // example, 2 of 3 waits another 12.5 seconds, while 3 of 3 finishes at once.
                if (event.getMaxCount() <= -1 || event.getCount() != event.getMaxCount()) {
                    this.handler.postDelayed(this.timeoutRunnable, 12500);
                } else {
                    this.timeoutRunnable.run();
                }
            }
            // Event values overwrite the loop's values, so the next refresh shows the provider's
            // count and total.
            this.currentProgress = event.getCount();
            this.mediaCount = event.getMaxCount();
        }
    }
}
