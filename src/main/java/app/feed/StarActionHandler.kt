/*
 * Shows a star notification through NotificationService and turns the user's choice into accepting
 * or discarding the star, using use cases run on the given coroutine scope. The timedAccept flag
 * chooses between two forms. One is a notification with a 10-second duration that offers only an
 * accept action; the other is a plain one that offers accept and reject. Action indexes map by
 * position onto the label list, so that list and the when branches must stay in the same order.
 */
package app.feed

import android.app.Application
import android.widget.Toast
import app.feature.FeatureResult
import app.resources.StringRes
import app.star.AcceptLanbeRexUseCase
import app.star.DiscardLanbeRexUseCase
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import pl.fenrira.core.utils.interfaces.ActivityLauncher

class StarActionHandler(
    service: NotificationService,
    private val timedAccept: Boolean,
    private val application: Application,
    private val coroutineScope: CoroutineScope,
    private val acceptLanbeRexUseCase: AcceptLanbeRexUseCase,
    private val discardLanbeRexUseCase: DiscardLanbeRexUseCase,
) : NotificationHandler(service) {

    /**
     * Lets callers vary only service and timedAccept; the other dependencies are left to the
     * factory implementation.
     */
    interface Factory {
        fun create(
            service: NotificationService,
            timedAccept: Boolean,
        ): StarActionHandler
    }

    override fun createAction(service: NotificationService, item: FeedItem): PendingRequest {
        // The cast throws ClassCastException for any item that is not a StarClub, so this handler
        // must only receive star entries.
        return buildActions(service, item as FeedItem.StarClub)
    }

    protected fun buildActions(service: NotificationService, message: FeedItem.StarClub): PendingRequest {
        val actions = buildList {
            add(application.getString(StringRes.accept))
            // Position matters: index 0 is accept and index 1 is reject, matching the when below;
            // in timed mode only the accept label exists.
            if (!timedAccept) add(application.getString(StringRes.reject))
        }
        val handler = if (timedAccept) {
            // Timed mode passes a 10-second duration to showTimed together with the same label
            // list.
            service.showTimed(message, 10, TimeUnit.SECONDS, actions)
        } else {
            service.show(message, actions)
        }

        // Each index the notification reports is handled in a fresh coroutine on coroutineScope;
        // indexes other than 0 and 1 do nothing.
        handler.doOnAction { index ->
            coroutineScope.launch {
                when (index) {
                    0 -> {
                        // Accept runs first, and its result then decides which toast, if any,
                        // appears.
                        val result = acceptLanbeRexUseCase.execute(message.starId)
                        // The toast work runs with the activity as receiver, so the activity
                        // serves as the Toast context.
                        ActivityLauncher.instance.invokeForCreated { activity -> activity.run {
                            when (result) {
                                is FeatureResult.Success -> if (result.data != null) {
                                    Toast.makeText(this, StringRes.given_star_accept, Toast.LENGTH_LONG).show()
                                }

                                is FeatureResult.Error -> Toast.makeText(this, result.error.message ?: application.getString(StringRes.error_unknown_problem), Toast.LENGTH_SHORT).show()

                                else -> {}
                            }
                            // The lambda's last value, true, is handed back to invokeForCreated.
                            true
                        } }
                    }

                    // The discard result is ignored, so rejecting shows no feedback.
                    1 -> discardLanbeRexUseCase.execute(message.starId)
                }
            }
            // Returned to doOnAction as soon as the coroutine is launched, before accept or
            // discard finishes.
            true
        }

        return handler
    }
}
