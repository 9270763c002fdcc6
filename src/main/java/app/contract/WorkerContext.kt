/*
 * Builds foreground information for photo upload workers. It uses the same channel id and
 * notification id 1 as the audio variant, so both post through one channel.
 */
package app.contract

import android.content.Context
import android.content.pm.ServiceInfo
import android.os.Build
import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.work.ForegroundInfo
import app.resources.DrawableRes
import app.resources.StringRes

private const val SYNC_CHANNEL_ID = "renlabex_sync"

fun createPhotoUploadWork(context: Context): ForegroundInfo {
    return buildForegroundInfo(context)
}

private fun buildForegroundInfo(context: Context): ForegroundInfo {
    val builder = NotificationChannelCompat.Builder(SYNC_CHANNEL_ID, NotificationManagerCompat.IMPORTANCE_MIN)
    val channel: NotificationChannelCompat = builder.setName(context.getString(StringRes.app_name)).build()
    // The channel has to exist before the notification is shown on Android 8 and later.
    NotificationManagerCompat.from(context).createNotificationChannel(channel)
    val notification = NotificationCompat.Builder(context, SYNC_CHANNEL_ID)
        .setSmallIcon(DrawableRes.ic_notification_renlabex_white)
        .setContentText("Uploading photo...")
        .build()
    // Android 10 and later also get the data sync service type.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        ForegroundInfo(1, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC)
    } else {
        ForegroundInfo(1, notification)
    }
}
