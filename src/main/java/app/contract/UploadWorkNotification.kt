/*
 * Builds the ForegroundInfo for running WorkManager work in the foreground, with a
 * minimal-importance notification that reads "Uploading video...". The notification channel is
 * registered first, and the notification is then built on that same channel id. On Android 10 and
 * later, the foreground service is also marked as data sync.
 */
package app.contract

import android.content.Context
import android.content.pm.ServiceInfo
import android.os.Build
import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.work.ForegroundInfo
import app.resources.R

object UploadWorkNotification {

    fun createForegroundInfo(context: Context): ForegroundInfo = buildNotification(context)

    private fun buildNotification(context: Context): ForegroundInfo {

        val notificationChannel = NotificationChannelCompat.Builder(
            "renlabex_sync",
            NotificationManagerCompat.IMPORTANCE_MIN
        )
            .setName(context.getString(R.string.app_name))
            .build()

        NotificationManagerCompat.from(context)
            .createNotificationChannel(notificationChannel)

        val notificationBuilder: NotificationCompat.Builder =
            NotificationCompat.Builder(context, "renlabex_sync")

        val notification = notificationBuilder
            .setSmallIcon(R.drawable.ic_notification_renlabex_white)
            .setContentText("Uploading video...")
            .build()

        // Both branches use notification id 1; the service-type argument is only available from
        // Android Q.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ForegroundInfo(1, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC)
        } else {
            ForegroundInfo(1, notification)
        }
    }
}
