/*
 * Base for handlers that turn a feed item into a pending request. handle passes the constructor's
 * service to the subclass's createAction, which builds the request through createRequest and then
 * attaches click behaviour.
 */
package app.feed

/**
 * Implementacja wyłącznie logiki wyświetlenia powiadomienia.
 * Czyli tworzenie powiadomienia i akcje przy kliknięciu.
 */
abstract class NotificationHandler(
    private val service: NotificationService,
) {
    fun handle(message: FeedItem): PendingRequest {
        return createAction(service, message)
    }

    protected abstract fun createAction(
        service: NotificationService,
        message: FeedItem,
    ): PendingRequest

    protected fun createRequest(
        service: NotificationService,
        message: FeedItem,
        delay: Long,
        unit: java.util.concurrent.TimeUnit,
    ): PendingRequest = service.createPendingRequest(message, delay, unit)
}
