/*
 * Turns a feed item into a pending request whose click handler passes a keyed result for the
 * item's conversation to the shared plugin registry, and opens a gallery deep link when no plugin
 * takes it. The notification service arrives through the assisted factory at creation, while the
 * context comes from the injection graph.
 */
package app.feed

import android.content.Context
import android.content.Intent
import dagger.assisted.Assisted
import dagger.assisted.AssistedFactory
import dagger.assisted.AssistedInject
import pl.fenrira.core.ui.interfaces.KeyedResult
import pl.fenrira.core.ui.interfaces.PluginRegistry
import java.util.concurrent.TimeUnit

class ProfileLinkHandler @AssistedInject constructor(
    @Assisted service: NotificationService,
    private val context: Context
) : NotificationHandler(service) {

    override fun createAction(
        service: NotificationService,
        item: FeedItem
    ): PendingRequest {
        // Any item that is not a MiscItem makes this cast throw ClassCastException.
        return createResult(service, item as FeedItem.MiscItem)
    }

    protected fun createResult(
        service: NotificationService,
        message: FeedItem.MiscItem
    ): PendingRequest {
        val notification = service.createPendingRequest(message, 5, TimeUnit.SECONDS)
        notification.doOnClick {
            // The click receiver supplies the conversation id; when it is null the click does
            // nothing.
            val conversationId = this.conversationId ?: return@doOnClick
            // A message with photos yields Failed with a null second argument, otherwise
            // Successful.
            val result = if (message.hasPhotos) {
                KeyedResult.Failed(conversationId, null)
            } else {
                KeyedResult.Successful(conversationId)
            }
            val plugin = PluginRegistry.instance
            val loadPlugin = plugin.loadPlugin(result, false)
            // Fall back to opening the profile gallery by deep link when no plugin handled it
            if (loadPlugin.not()) {
                // The final path segment is hasPhotos as an int, so the error flag follows the
                // same value as the result above.
                val intent = Intent.parseUri("app://portal.example/profil/$conversationId/gallery/true/error/" + (if (message.hasPhotos) 1 else 0), 0)
                context.startActivity(intent)
            }
        }
        return notification
    }

    @AssistedFactory
    interface ProfileLinkHandlerFactory {

        fun create(
            service: NotificationService
        ): ProfileLinkHandler
    }
}
