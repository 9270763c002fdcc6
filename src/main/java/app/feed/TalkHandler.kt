/*
 * Turns a message feed item into a pending request with a seven second delay; a click opens the
 * conversation. Unlike the private-message handler, a click that cannot be routed through the
 * context falls back to a talk-open event on the required navigation listener.
 */
package app.feed

import android.content.Context
import android.net.Uri
import pl.fenrira.core.events.pw.PwTalkOpenEvent
import pl.fenrira.core.utils.interfaces.DataHolder2
import pl.fenrira.core.utils.UiEventListener
import java.util.concurrent.TimeUnit

class TalkHandler(
    service: NotificationService,
    private val navigation: UiEventListener,
    private val context: Context,
) : NotificationHandler(service) {

    /**
     * Items other than FeedItem.MessageItem fail the cast with ClassCastException.
     */
    override fun createAction(
        service: NotificationService, message: FeedItem,
    ): PendingRequest = startRequest(
        service = service,
        info = message as FeedItem.MessageItem,
    )

    protected fun startRequest(
        service: NotificationService,
        info: FeedItem.MessageItem,
    ): PendingRequest {
        return createRequest(
            service = service,
            message = info,
            delay = 7,
            unit = TimeUnit.SECONDS,
        ).also {
            it.doOnClick(TalkClickListener(message = info))
        }
    }

    private inner class TalkClickListener(
        private val message: FeedItem.MessageItem,
    ) : Function1<FeedItem?, Unit> {
        override fun invoke(fetchItem: FeedItem?) {
            val conversationId = message.conversationId
            if (conversationId != null && context is DataHolder2) {
                val uri = Uri.parse("https://social.example/talk/" + conversationId)
                context.handleUri(uri)
            } else {
                // Reached when the conversation id is null or the context is not a DataHolder2, so
                // the id passed here may be null.
                navigation.onPwTalkOpenEvent(PwTalkOpenEvent(0, message.conversationId))
            }
        }
    }

    interface TalkHandlerFactory {
        fun create(
            service: NotificationService,
            navigationEventsHandler: UiEventListener,
        ): TalkHandler
    }
}
