/*
 * Posts app notifications into versioned channels and groups, and adds a group summary once a
 * group has two or more active notifications. updateNotifications presents each rebuilt
 * notification, then 100 ms later updateGroup reads the group's active notifications and presents
 * a summary through the same presenter. buildNotification and buildSummary both call ensureChannel
 * first, so the channel exists before they build.
 */
package app.notify

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Icon
import android.os.Build
import android.os.Handler
import android.service.notification.StatusBarNotification
import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.IconCompat
import androidx.core.graphics.drawable.toBitmap
import androidx.core.os.HandlerCompat
import app.resources.Colors
import app.resources.StringRes

fun updateGroup(context: Context, group: NotifyChannel, presenter: NotificationPresenter) {
    postGroupSummary(context, group, presenter)
}

/**
 * With the current version 3, group PW gives "com.example.client.CHANNEL_PW.3".
 */
fun channelId(group: NotifyChannel): String = buildChannelId(group, 3)

// The trailing number is the channel's version
private fun buildChannelId(group: NotifyChannel, i: Int) = "com.example.client.CHANNEL_${group.name}.$i"

fun buildNotification(context: Context, group: NotifyChannel?, notification: Notification): Notification {
    // The group comes from the argument, then from the notification's own group tag, then falls
    // back to DEFAULT.
    val group = group ?: groupOf(notification) ?: NotifyChannel.DEFAULT
    val channel = ensureChannel(context, group)
    // Copies the given notification, turns its large icon into a bitmap, and moves it to the
    // ensured channel and group tag.
    return NotificationCompat.Builder(context, notification).apply {
        setLargeIcon(notification.getLargeIcon()?.loadDrawable(context)?.let { it.toBitmap() })
        setChannelId(channel)
        setGroup(group.tag)
    }.build()
}

/**
 * Any exception yields an empty list; with a group, only notifications whose group tag maps to
 * that channel are kept.
 */
fun activeNotifications(context: Context, group: NotifyChannel? = null): List<Notification> = try {
    (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        .activeNotifications.map(StatusBarNotification::getNotification)
        .let { notifications ->
            if (group != null) notifications.filter { notification -> group == groupOf(notification) } else notifications
        }
} catch (e: Exception) {
    listOf()
}

// Posts a summary notification for the group, using the small icon of its active notifications
private fun postGroupSummary(context: Context, group: NotifyChannel, presenter: NotificationPresenter) {
    // Existing summaries are filtered out, so they do not count toward the two-notification
    // threshold.
    val notifications = activeNotifications(context, group)
        .filter { (it.flags and Notification.FLAG_GROUP_SUMMARY) == 0 }

    // A summary groups two or more notifications: a lone one is not summed up (before Android 7 the
    // summary, with no text and no tap, would show in its place, and from Android 7 it is hidden).
    if (notifications.size < 2) return

    val source = SequenceSource.ManualCounter(group.code)

    presenter.present(source, buildSummary(
        context, group,
        notifications.firstNotNullOf { it.smallIcon },
        null, null, null
    ))
}

/**
 * The when is exhaustive over NotifyChannel, so a new channel value will not compile until it gets
 * a name.
 */
fun channelName(context: Context, group: NotifyChannel) = context.getString(when(group) {
    NotifyChannel.PW -> StringRes.notification_channel_pw
    NotifyChannel.STAR -> StringRes.notification_channel_star_club
    NotifyChannel.DEFAULT -> StringRes.notification_channel_default
})

fun groupOf(notification: Notification) = NotifyChannel.lookup().find { it.tag == notification.group }

private fun ensureChannel(context: Context, group: NotifyChannel): String {
    // Before Android 8 there are no channels, so a fixed id is returned and nothing is created.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return "miscellaneous"

    val manager = NotificationManagerCompat.from(context)
    val channelId = channelId(group)

    // An existing channel with this id is reused; otherwise one is built with the localized name
    // and registered.
    val channel = manager.getNotificationChannelsCompat().firstOrNull { it.id == channelId } ?:
        NotificationChannelCompat.Builder(channelId, 3).setName(channelName(context, group)).build().also { channel ->
            manager.createNotificationChannel(channel)
        }

    // Remove the channel of the previous version
    try {
        // Runs on every call, and any failure of the delete is ignored.
        manager.deleteNotificationChannel(buildChannelId(group, 2))
    } catch (e: Exception) { }

    return channelId
}

fun updateNotifications(context: Context, group: NotifyChannel, notifications: Map<SequenceSource, Notification>, notificationHandle: NotificationPresenter) {
    val handler = Handler(context.applicationContext.mainLooper)

    notifications.forEach { (id, notification) ->
        notificationHandle.present(id, buildNotification(context, group, notification))
    }

    // The summary pass runs on the main looper 100 ms after all the present calls above.
    HandlerCompat.postDelayed(handler, { updateGroup(context, group, notificationHandle) }, "notification_update", 100)
}

/**
 * postGroupSummary passes a null title, text and large icon, so its summary carries only the small
 * icon and the colour.
 */
fun buildSummary(context: Context, group: NotifyChannel, ico: Icon, title: String?, text: String?, largeIcon: Bitmap?): Notification {
    val channel = ensureChannel(context, group)
    val builder = NotificationCompat
        .Builder(context, channel).apply {
            setColor(
                ContextCompat.getColor(
                    context,
                    Colors.active_blue
                )
            )
            setColorized(true)
            setSmallIcon(IconCompat.createFromIcon(ico)!!)
            setContentText(text)
            setContentTitle(title)
            setLargeIcon(largeIcon)

            setGroup(group.tag)
            setGroupSummary(true)
        }

    return builder.build()
}
