/*
 * Turns a decision feed item into a pending request with a seven second delay; a click opens the
 * item's conversation through the context's handleUri. The click listener is an inner class so it
 * can reach the handler's context.
 */
package app.feed

import android.content.Context
import android.net.Uri
import pl.fenrira.core.utils.interfaces.DataHolder2
import java.util.concurrent.TimeUnit

class PrivateMessageHandler(
    service: NotificationService,
    private val context: Context,
) : NotificationHandler(service) {

    private val service2 = service

    /**
     * Only FeedItem.DecisionItem is accepted; any other item fails the cast.
     */
    override fun createAction(
        service: NotificationService, message: FeedItem,
    ): PendingRequest = startRequest(
        service = service,
        info = message as FeedItem.DecisionItem,
    )

    protected fun startRequest(
        service: NotificationService,
        info: FeedItem.DecisionItem,
    ): PendingRequest {
        return createRequest(
            service = service,
            message = info,
            delay = 7,
            unit = TimeUnit.SECONDS,
        ).also {
            val listener = PrivateMessageClickListener(message = info)
            it.doOnClick(listener)
        }
    }

    private inner class PrivateMessageClickListener(
        private val message: FeedItem.DecisionItem,
    ) : Function1<FeedItem?, Unit> {
        /**
         * The argument is ignored and the captured message decides the target. With no
         * conversation id, or a context that is not a DataHolder2, the click does nothing;
         * handleUri's result is not checked.
         */
        override fun invoke(fetchItem: FeedItem?) {
            val conversationId = message.conversationId
            if (conversationId != null && context is DataHolder2) {
                val uri = Uri.parse("https://social.example/talk/" + conversationId)
                context.handleUri(uri)
            }
        }
    }

    interface PrivateMessageHandlerFactory {
        fun create(service: NotificationService): PrivateMessageHandler
    }
}
