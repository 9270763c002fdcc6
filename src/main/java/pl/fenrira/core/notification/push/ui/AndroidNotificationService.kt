/*
 * Routes click, cancel and action broadcasts for one notification, identified by its id and
 * NotificationInfo, to handlers registered through the NotificationHandler interface. The handlers
 * live in fields and the incoming intent action picks which one runs. Click and cancel always end
 * in cleanup, while an action ends in cleanup only when its handler returns true. Because cleanup
 * unregisters the receiver, it must already be registered with that context.
 */
package pl.fenrira.core.notification.push.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationManagerCompat
import notifier.NotificationHandler
import notifier.NotificationInfo

@Suppress("WeakerAccess")
class AndroidNotificationService {
    class NotificationHandlerImpl(
        private val notificationId: Int,
        private val notification: NotificationInfo
    ) : BroadcastReceiver(), NotificationHandler {
        private var clickHandler: ((NotificationInfo) -> Unit)? = null
        /**
         * Keyed by action name; adding a handler under an existing name replaces the earlier one.
         */
        private val actionHandlers = mutableMapOf<String, (NotificationInfo) -> Boolean>()
        private var cancelHandler: ((NotificationInfo) -> Unit)? = null


        override fun addActionHandler(name: String, block: (NotificationInfo) -> Boolean) {
            actionHandlers[name] = block
        }

        override fun setClickHandler(block: (NotificationInfo) -> Unit) {
            clickHandler = block
        }

        override fun onReceive(context: Context, intent: Intent) {
            when {
                // Matched by substring and checked top to bottom, so an action such as
                // "x__Android_Notification_Action:reply" reaches the third branch and yields
                // "reply".
                intent.action?.contains("__Android_Notification_Click") == true -> {
                    clickHandler?.invoke(notification)
                    cleanup(context)
                }
                intent.action?.contains("__Android_Notification_Canceled") == true -> {
                    cancelHandler?.invoke(notification)
                    cleanup(context)
                }
                intent.action?.contains("__Android_Notification_Action") == true -> {
                    // the action name is the part after the last ':'
                    val actionName = intent.action?.split(":")?.last()
                    // With no handler for that name, success is null and the receiver stays
                    // registered.
                    val success = actionHandlers[actionName]?.invoke(notification)
                    // A false result keeps the notification and every handler alive for another
                    // tap.
                    if (success == true) cleanup(context)
                }
            }
        }

        private fun cleanup(context: Context) {
            // Android throws IllegalArgumentException here if this receiver is not registered on
            // this context.
            context.unregisterReceiver(this)
            actionHandlers.clear()
            clickHandler = null
            cancelHandler = null
            // Cancels the notification this receiver was made for.
            NotificationManagerCompat.from(context).cancel(notificationId)
        }

    }
}
