/*
 * Posts feed items as system notifications and reports each stage of that work to the analytics
 * gateway. A call to show or showTimed registers a pending record and checks the notification
 * permission. It then builds the notification off the main thread within a ten-second limit and
 * hands it to updateNotifications on the main thread, where IdAllocator picks the id it is posted
 * under. The record's finish callback cancels the posted notification and, when its group is down
 * to one child, the group summary. Each post restarts a ten-second registry cleanup, and an
 * activity lifecycle hook turns launches carrying a registry id into click broadcasts.
 */
package app.notify

import android.Manifest
import android.app.Activity
import android.app.Application
import android.app.Notification
import android.app.PendingIntent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import app.feed.AnalyticsGateway
import app.feed.FeedItem
import app.feed.NotificationService
import app.feed.PendingRequest
import app.notification.Dispatcher
import app.notification.PushNotificationFactory
import pl.fenrira.core.receivers.ActionBinder
import pl.fenrira.core.receivers.NotificationRegistry
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

class NotificationSender(private val application: Application, private val notificationTracker: AnalyticsGateway) : NotificationService, CoroutineScope {
    private val handler = Handler(Looper.getMainLooper())
    /**
     * SupervisorJob keeps one failed or timed-out post from cancelling the other launched posts,
     * and work starts on the default dispatcher.
     */
    override val coroutineContext = Dispatchers.Default + SupervisorJob()
    private val notificationManager = NotificationManagerCompat.from(application)
    private val dispatcher: Dispatcher = PushNotificationFactory(application)
    /**
     * With a step of 20, the channel at index 0 gets a base of 20, the next one 40, and so on.
     */
    private val idAllocator = IdAllocator(20)
    /**
     * Kept as one instance so scheduleCleanup can remove the queued run before posting it again.
     */
    private val cleanupTask = Runnable { clearRegistry() }

    init {
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            // Remembers the last reported key so the same notification is not reported twice
            private var lastKey: String? = null

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                // Only the previous key is remembered, so an activity recreated with the same
                // intent does not report again, while alternating between two notifications
                // reports each launch.
                activity.intent?.let { intent ->
                    NotificationRegistry.getNotificationId(intent)?.takeUnless { it == lastKey }?.also { key ->
                        lastKey = key
                        application.sendBroadcast(NotificationRegistry.createClickIntent(application, key))
                    }
                }
            }

            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }

    override fun showTimed(
        notification: FeedItem,
        timeout: Long,
        unit: TimeUnit,
        actions: List<String>?
    ): PendingRequest = postNotification(notification, timeout, unit, actions, timed = true)

    /**
     * A timeout of 0 makes buildNotification skip setTimeoutAfter.
     */
    override fun show(notification: FeedItem, actions: List<String>?): PendingRequest =
        postNotification(notification, 0, TimeUnit.SECONDS, actions, timed = false)

    private fun clearRegistry() = NotificationRegistry.collectGarbage(application)

    /**
     * Debounces cleanup, so a burst of posts runs collectGarbage once, 10 seconds after the last
     * of them.
     */
    private fun scheduleCleanup() {
        handler.removeCallbacks(cleanupTask)
        handler.postDelayed(cleanupTask, 10_000L)
    }

    private fun buildNotification(
        id: Int,
        notification: Notification,
        record: NotificationRegistry.PendingRecord,
        actions: List<String>?,
        deepLink: String?,
        timeout: Long,
        unit: TimeUnit
    ): Notification {
        val builder = NotificationCompat.Builder(application, notification).apply {
            // The source notification's large icon is reloaded as a bitmap, or cleared when it has
            // none.
            setLargeIcon(notification.getLargeIcon()?.loadDrawable(application)?.toBitmap())
            setContentIntent(PendingIntent.getActivity(application, id, NotificationRegistry.createLaunchIntent(application, record.id, deepLink), PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE))
            setDeleteIntent(PendingIntent.getBroadcast(application, id, NotificationRegistry.createCanceledIntent(application, record.id), PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE))
        }
        // Bindings go into a copy of the builder's extras, which addExtras merges back once every
        // action is bound.
        val extras = Bundle(builder.extras)
        ActionBinder.bind(NotificationRegistry, NotificationRegistry.createClickIntent(application, record.id), record, extras)
        ActionBinder.bind(NotificationRegistry, NotificationRegistry.createCanceledIntent(application, record.id), record, extras)
        actions?.forEachIndexed { index, label ->
            val actionIntent = NotificationRegistry.createActionIntent(application, record.id, index)
            // Each label gets icon 0 and a broadcast intent indexed by its position in actions, so
            // the first label uses index 0.
            builder.addAction(0, label, PendingIntent.getBroadcast(application, id, actionIntent, PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE))
            ActionBinder.bind(NotificationRegistry, actionIntent, record, extras)
        }
        builder.addExtras(extras)
        // A non-positive timeout leaves the notification open indefinitely, while showTimed with 5
        // and MINUTES sets 300000 ms.
        if (timeout > 0) {
            builder.setTimeoutAfter(unit.toMillis(timeout))
        }
        return builder.build()
    }

    private fun postNotification(
        item: FeedItem,
        timeout: Long,
        unit: TimeUnit,
        actions: List<String>?,
        timed: Boolean
    ): NotificationRegistry.PendingRecord {
        // RECEIVED is tracked before the permission check, so it is counted even for items that
        // are never shown.
        notificationTracker.track(AnalyticsGateway.Action.RECEIVED, item.id)
        val record = NotificationRegistry.createHandler(item)
        // On Android 13 and later, posting needs the runtime POST_NOTIFICATIONS grant, and without
        // it the record is returned but nothing is posted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            ContextCompat.checkSelfPermission(application, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED
        ) {
            notificationTracker.track(AnalyticsGateway.Action.NO_PERMISSION, item.id)
            return record
        }

        launch {
            // If building and posting exceed 10 s, the block is cancelled with
            // TimeoutCancellationException, which invokeOnCompletion turns into a TIMEOUT event.
            withTimeout(10_000L) {
                val group = item.group ?: NotifyChannel.DEFAULT
                val notification = dispatcher.createNotification(item)
                // The posted id is only allocated later inside updateNotifications, so 0 is used
                // as the request code for every pending intent.
                val preparedNotification = buildNotification(0, notification, record, actions, item.deepLink, timeout, unit)
                notificationTracker.track(AnalyticsGateway.Action.CREATED, item.id)
                // Id allocation, posting and cleanup scheduling run on the main thread.
                withContext(Dispatchers.Main) {
                    updateNotifications(
                        application,
                        group,
                        mapOf(SequenceSource.ManualCounter(item.idHash) to preparedNotification)
                    ) { e, n ->
                        val id = idAllocator.allocate(e.value, group)
                        // Ids that match a channel code are posted without a release callback
                        if (NotifyChannel.entries.any { c -> c.code == id }) {
                            notificationManager.notify(id, n)
                            scheduleCleanup()
                            return@updateNotifications
                        }

                        record.setFinishCallback { _ ->
                            notificationManager.cancel(id)
                            // Summaries are excluded from the count, so a group with one child or
                            // none left also loses its summary, whose id is the group code.
                            if (activeNotifications(this@NotificationSender.application, group).count { (it.flags and Notification.FLAG_GROUP_SUMMARY) == 0 } <= 1) {
                                notificationManager.cancel(group.code)
                            }
                        }
                        // SEND is tracked only on this path, not for ids equal to a channel code.
                        notificationTracker.track(AnalyticsGateway.Action.SEND, item.id)
                        notificationManager.notify(id, n)
                        scheduleCleanup()
                    }
                }

            }
        }.invokeOnCompletion { throwable ->
            if (throwable is TimeoutCancellationException) {
                // Only a timeout is tracked here, and normal completion or other failures add no
                // event.
                notificationTracker.track(AnalyticsGateway.Action.TIMEOUT, item.id)
            }
        }
        // The record is returned at once, before the coroutine has posted anything.
        return record
    }

    // Hands out notification ids, each channel in its own range of idStep
    private class IdAllocator(
        private val idStep: Int,
    ) {
        /**
         * Counters are created lazily, one per group, on the first allocation for that group.
         */
        private val idByGroup = hashMapOf<NotifyChannel, SequenceSource.NextCounter>()

        private fun NotifyChannel.ordinal(): Int {
            // Gives the position in NotifyChannel.entries, which spaces each group's id base.
            return NotifyChannel.entries.indexOfFirst { c -> c == this }
        }

        fun allocate(preferredId: Int, group: NotifyChannel): Int {
            val base = (group.ordinal() + 1) * idStep
            // Channel codes pass through unchanged so the caller's channel-code check still
            // matches them.
            if (NotifyChannel.entries.any { c -> c.code == preferredId }) return preferredId
            // PW ids skip the counter and are negated, so with PW at index 1 and preferredId 7 the
            // result is -(7 + 40) = -47.
            if (group === NotifyChannel.PW) return -(preferredId + base)
            // The lock serializes access to the HashMap across concurrent allocate calls.
            return synchronized(this) {
                // Every other group takes its own NextCounter's value, built with idStep, plus
                // that group's base.
                return idByGroup.getOrPut(group) { SequenceSource.NextCounter(idStep) }
                    .value.let { v -> v + base }
            }
        }
    }
}
