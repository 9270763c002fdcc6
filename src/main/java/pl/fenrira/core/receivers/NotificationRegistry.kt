/*
 * Keeps a process-wide table of PendingRecord callbacks keyed by a random id, guarded by one lock,
 * and turns notification broadcasts back into calls on those records. registerHandler stores a
 * record with its registration time and writes its id into the notification extras. The intent
 * factories build broadcasts whose actions embed that id. onReceive matches each incoming action
 * against every record, runs the matching callback, and closes resolved records, which removes
 * them and fires their finish callback. collectGarbage drops records whose id no active
 * notification carries.
 */
package pl.fenrira.core.receivers

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import app.feed.AnalyticsGateway
import app.feed.FeedItem
import app.feed.PendingRequest
import app.notify.activeNotifications
import dagger.hilt.android.AndroidEntryPoint
import java.util.HashMap
import java.util.UUID
import java.util.WeakHashMap
import javax.inject.Inject
import logging.Logger2
import pl.fenrira.core.extensions.getLaunchIntent

/** Coordinates all active notification callbacks and listens for user interactions (clicks, dismissals, updates). */
@AndroidEntryPoint
class NotificationRegistry : Hilt_NotificationRegistry() {

    /**
     * Callbacks are set only through the setter methods. For updateCallback, a result of true
     * resolves the record, while false or null keeps it registered.
     */
    class PendingRecord(val id: String, val message: FeedItem) : PendingRequest {
        var updateCallback: ((FeedItem, Int) -> Boolean?)? = null
            private set
        var clickCallback: ((FeedItem) -> Unit)? = null
            private set
        var cancelCallback: ((FeedItem) -> Unit)? = null
            private set
        var finishCallback: ((Boolean) -> Unit)? = null
            private set

        override fun setActionHandler(block: (FeedItem, Int) -> Boolean) {
            updateCallback = block
        }

        override fun setClickHandler(block: (FeedItem) -> Unit) {
            clickCallback = block
        }

        fun setFinishCallback(block: (Boolean) -> Unit) {
            finishCallback = block
        }

        fun setCancelCallback(block: (FeedItem) -> Unit) {
            cancelCallback = block
        }
    }

    /**
     * Injected by Hilt, so it can be used only after super.onReceive has run.
     */
    @Inject
    lateinit var notificationTracker: AnalyticsGateway

    companion object {

        /**
         * Maps record id to record. Every read and write here goes through the lock.
         */
        private val handlers = WeakHashMap<String, PendingRecord>()

        /**
         * Registration time in epoch milliseconds, keyed like handlers, and read by lifespanOf.
         */
        private val createdTimes = WeakHashMap<String, Long>()
        private val lock = Any()

        /**
         * Only builds the record. It is not tracked until registerHandler is called with it.
         */
        fun createHandler(notification: FeedItem): PendingRecord =
            PendingRecord(UUID.randomUUID().toString(), notification).also {
                Logger2.debug("Handler ${it.id} created")
            }

        /**
         * Gives 0 when no time was recorded. For a record registered 70000 ms ago, it gives 70000.
         */
        private fun lifespanOf(id: String): Long =
            createdTimes[id]?.let { System.currentTimeMillis() - it } ?: 0L

        fun collectGarbage(context: Context) {
            // The active notifications are read before the lock is taken.
            val existing = activeNotifications(context)
            var collected = 0
            synchronized(lock) {
                // Loops over a copy so that removing entries from handlers cannot disturb the
                // iteration.
                val copy = HashMap(handlers)
                if (copy.isNotEmpty()) {
                    for ((id, handler) in copy) {
                        // True when no active notification carries this id under the handler_id
                        // extra that registerHandler wrote.
                        val gc = existing.find { it.extras?.getString("pl.renlabex.app.handler_id") == id } == null
                        if (gc) {
                            // Handlers without a shown notification are kept for up to a minute after registration
                            val lifespan = lifespanOf(id)
                            // A lifespan of 30000 keeps the record, while 61000 or an unknown time
                            // (0) removes it.
                            if (lifespan == 0L || lifespan > 60000L) {
                                Logger2.verbose(
                                    """
                                    Key: $id,
                                    Notification: ${handler.message.id},
                                    Lifespan: $lifespan ms,
                                    Remove: ${lifespan > 60000L}
                                    """.trimIndent()
                                )
                                handlers.remove(id)
                                createdTimes.remove(id)
                                collected++
                            }
                        }
                    }
                }
            }
            Logger2.debug("GC found: $collected unused objects. Still active: ${handlers.size}")
        }

        /** Extracts the notification ID and the `which` index from the intent. */
        fun parseNotificationId(intent: Intent): Pair<String, Int>? =
            intent.getStringExtra("pl.renlabex.app.notification_id")?.let {
                // which becomes -1 when the extra is absent.
                it to intent.getIntExtra("which", -1)
            }

        /**
         * The action embeds both id and which, so each button gets its own action, for example id
         * abc with which 2 ends in ".abc.2".
         */
        fun createActionIntent(
            context: Context,
            id: String,
            which: Int
        ): Intent =
            Intent(context, NotificationRegistry::class.java)
                .setAction("pl.renlabex.app.notification_action." + id + "." + which)
                .putExtra("pl.renlabex.app.notification_id", id)
                .putExtra("which", which)

        /** [Intent] that is delivered to [NotificationRegistry] when a notification is clicked. */
        fun createClickIntent(context: Context, id: String): Intent =
            Intent(context, NotificationRegistry::class.java)
                .setAction("pl.renlabex.app.notification_click." + id)
                .putExtra("pl.renlabex.app.notification_id", id)

        /** [Intent] that is delivered to [NotificationRegistry] when a notification is canceled. */
        fun createCanceledIntent(context: Context, id: String): Intent =
            Intent(context, NotificationRegistry::class.java)
                .setAction("pl.renlabex.app.notification_canceled." + id)
                .putExtra("pl.renlabex.app.notification_id", id)

        /**
         * Gives null when the extra is absent.
         */
        fun getNotificationId(intent: Intent): String? =
            intent.getStringExtra("pl.renlabex.app.notification_id")

        /**
         * Gives null when no launch intent exists. A null deeplink sets the data to null.
         */
        fun createLaunchIntent(context: Context, id: String, deeplink: String?): Intent? {
            return context.getLaunchIntent()
                ?.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                ?.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                ?.putExtra("pl.renlabex.app.notification_id", id)
                ?.setData(deeplink?.let { Uri.parse(it) })
        }

        /**
         * event is used only in the log message.
         */
        fun registerHandler(event: String, handler: PendingRecord, bundle: Bundle?) {
            synchronized(lock) {
                handlers[handler.id] = handler
                createdTimes[handler.id] = System.currentTimeMillis()
            }
            // The handler_id written here is what collectGarbage looks for in active
            // notifications.
            bundle?.putString("pl.renlabex.app.handler_id", handler.id)
            Logger2.debug("Handler ${handler.id} registered for $event")
        }
    }

    /**
     * Removes the record under the lock, then invokes finish with the dismiss flag outside it. JVM
     * monitors are reentrant, so this also works while onReceive holds the lock.
     */
    private fun closeHandler(id: String, dismiss: Boolean) {
        Logger2.debug("Handler $id closed")
        val handler = synchronized(lock) {
            createdTimes.remove(id)
            handlers.remove(id)
        }
        handler?.finishCallback?.invoke(dismiss)
    }

    override fun onReceive(context: Context, intent: Intent) {
        // Runs Hilt injection before notificationTracker is used.
        super.onReceive(context, intent)

        synchronized(lock) {
            // Iterates a copy because closeHandler removes entries from the shared map.
            val handlers = HashMap(handlers)
            // Passed to closeHandler as the dismiss flag.
            var canceled = false
            for ((id, handler) in handlers) {
                var resolved: Boolean
                when (intent.action) {

                    // The comparison action is rebuilt from each record's id, so only the record
                    // whose id appears in the action matches.
                    createClickIntent(context, id).action -> {
                        notificationTracker.track(AnalyticsGateway.Action.OPEN, handler.message.id)
                        handler.clickCallback?.invoke(handler.message)
                        resolved = true
                    }

                    createCanceledIntent(context, id).action -> {
                        notificationTracker.track(AnalyticsGateway.Action.CANCELED_BY_USER, handler.message.id)
                        handler.cancelCallback?.invoke(handler.message)
                        resolved = true
                        canceled = true
                    }

                    else -> {
                        // Button actions resolve only when the intent's notification id equals
                        // this record's id and updateCallback returns true.
                        resolved = parseNotificationId(intent)?.let { (nid, which) ->
                            nid == handler.id && handler.updateCallback?.invoke(handler.message, which) == true
                        } ?: false
                    }
                }
                // A resolved record is removed and its finish callback is invoked.
                if (resolved) {
                    closeHandler(id, canceled)
                }
            }
        }
    }
}
