package pl.fenrira.core.receivers

import android.content.Intent
import android.os.Bundle
import pl.fenrira.core.receivers.NotificationRegistry.PendingRecord

/**
 * Registers [handler] for the action of [intent] by forwarding `intent.action!!` to
 * [NotificationRegistry.registerHandler].
 *
 * @param intent the Intent whose action is used as the event name
 * @param handler the [PendingRecord] created for that specific message
 * @param extras optional bundle that should receive the handler identifier
 */
fun NotificationRegistry.Companion.registerFromIntent(intent: Intent, handler: PendingRecord, extras: Bundle?) {
    // Throws NullPointerException when the intent has no action. registerHandler uses the event
    // only in its log message.
    registerHandler(intent.action!!, handler, extras)
}

/** The form NotificationSender calls: ActionBinder.bind(NotificationRegistry, intent, record, extras). */
object ActionBinder {
    fun bind(registry: NotificationRegistry.Companion, intent: Intent, handler: PendingRecord, extras: Bundle?) =
        registry.registerFromIntent(intent, handler, extras)
}
