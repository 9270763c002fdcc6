/*
 * Turns a default feed item into a pending request with a five second delay and attaches a click
 * action. On click it first tries the item's deep link, then a fixed address chosen by the item's
 * type, and stops at the first one the context reports as handled. If none is handled, or the
 * context is not a DataHolder2, it sends a notify-dialog click event to the optional navigation
 * listener.
 */
package app.feed

import android.content.Context
import android.net.Uri
import pl.fenrira.core.utils.interfaces.DataHolder2
import pl.fenrira.core.utils.UiEventListener
import pl.fenrira.core.events.profil.NotifyDialogClickEvent
import java.util.concurrent.TimeUnit

class NotificationLinkHandler(
    service: NotificationService,
    private val navigation: UiEventListener?,
    private val context: Context,
) : NotificationHandler(service) {

    /**
     * Any message that is not a FeedItem.DefaultItem throws ClassCastException here.
     */
    override fun createAction(
        service: NotificationService,
        message: FeedItem,
    ): PendingRequest = startRequest(
        service = service,
        info = message as FeedItem.DefaultItem,
    )

    protected fun startRequest(
        service: NotificationService,
        info: FeedItem.DefaultItem,
    ): PendingRequest {
        return createRequest(
            service = service,
            message = info,
            delay = 5,
            unit = TimeUnit.SECONDS,
        ).also {
            showNotification(it, info)
        }
    }

    private fun showNotification(
        req: PendingRequest,
        fetchItem: FeedItem.DefaultItem,
    ) {
        req.doOnClick {
            if (context is DataHolder2) {
                // The deep link and the final event's type come from the lambda's receiver, while
                // the type checks below use the captured fetchItem.
                val link = this.deepLink
                if (link != null && context.handleUri(Uri.parse(link))) {
                    return@doOnClick
                }
                if (fetchItem.type == "favorite"
                    && context.handleUri(Uri.parse("https://social.example/znajomi/0"))
                ) {
                    return@doOnClick
                }
                if (fetchItem.type == "new_invitation"
                    && context.handleUri(Uri.parse("https://social.example/znajomi/1"))
                ) {
                    return@doOnClick
                }
                if (fetchItem.type == "became_friends"
                    && context.handleUri(Uri.parse("https://social.example/znajomi/2"))
                ) {
                    return@doOnClick
                }
            }

            // If navigation is null, a click that no address handled does nothing.
            navigation?.onNotifyDialogClickEvent(
                NotifyDialogClickEvent(this.type, null, true),
            )
        }
    }

    interface LinkHandlerFactory {
        fun create(
            service: NotificationService,
            navigationEventsHandler: UiEventListener?,
        ): NotificationLinkHandler
    }
}
