/*
 * Shows in-app feed notifications as snackbars pinned to the top of the activity's root container,
 * one shared CoordinatorLayout per presenter. show and showTimed both go through internalShow,
 * which prepares that layout, wraps the item in a NotificationHandler and calls createSnackbar to
 * pick one of three snackbar kinds by the item's subclass. The NotificationHandler returned to
 * callers stores click and action handlers and reports shown and opened events to the analytics
 * gateway. A DelegatingCallback forwards each snackbar's show and hide events to its handler and
 * detaches itself on hide. Every snackbar gets the same QueueManager instance.
 */
package app.ui.binding

import android.content.Context
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.FragmentActivity
import com.google.android.material.snackbar.BaseTransientBottomBar
import app.feed.AnalyticsGateway
import app.feed.FeedItem
import app.feed.NotificationService
import app.feed.PendingRequest
import app.feed.photoAt
import java.util.concurrent.TimeUnit
import pl.fenrira.core.extensions.findRootContainer
import pl.fenrira.core.extensions.getRootView2
import pl.fenrira.core.extensions.withAlpha
import pl.fenrira.core.models.DecisionSymbol
import pl.fenrira.core.ui.MutuallyNotificationSnackbar
import pl.fenrira.core.ui.NotificationSnackbar
import pl.fenrira.core.ui.TransientView
import pl.fenrira.core.ui.UploadNotificationSnackbar
import pl.fenrira.core.ui.interfaces.DrawableProvider
import pl.fenrira.core.ui.interfaces.fromResource
import pl.fenrira.core.ui.views.MutuallyNotificationSnackbarView
import pl.fenrira.core.ui.views.NotificationSnackbarView
import pl.fenrira.core.ui.views.UploadNotificationSnackbarView
import pl.fenrira.core.utils.QueueManager
import pl.fenrira.core.utils.StatNames
import pl.fenrira.core.utils.interfaces.DecisionStateSource
import app.resources.Colors
import app.resources.DrawableRes
import app.resources.LayoutIds
import app.resources.StringRes

class SnackbarNotificationPresenter(
    parent: FragmentActivity,
    private val notificationTracker: AnalyticsGateway,
    private val decisionManager: DecisionStateSource
) : NotificationService {
    /**
     * Per-notification state returned to callers as the PendingRequest; it holds the handlers they
     * set and is driven by the snackbar's show and hide callbacks through DelegatingCallback.
     */
    private class NotificationHandler(
        private val notificationTracker: AnalyticsGateway,
        private val message: FeedItem
    ) : TransientView.TransientCallback, PendingRequest {

        /**
         * Set in onShown and cleared in onDismissed, so a listener exists only while the snackbar
         * is visible.
         */
        private var clickListener: View.OnClickListener? = null

        private var clickHandler: ((FeedItem) -> Unit)? = null

        private var dismissHandler: ((FeedItem) -> Unit)? = null

        private var actionHandler: ((FeedItem, Int) -> Boolean)? = null

        override fun onViewShown(transientView: Any?) {
            // The cast throws ClassCastException if the callback is given anything other than a
            // TransientView.
            onShown(transientView as TransientView<*>)
        }

        override fun onViewHidden(transientView: Any?, event: Int) {
            onDismissed(transientView as TransientView<*>, event)
        }

        fun onDismissed(view: TransientView<*>, event: Int) {
            clickListener = null
            view.view.setOnClickListener(null)
            // The dismiss handler runs only when the hide event code is 2; other hide events only
            // clear the click listener.
            if (event == 2) {
                dismissHandler?.invoke(message)
            }
        }

        fun onShown(view: TransientView<*>) {
            // The listener captures both this handler and the snackbar so the static onViewClick
            // can reach the message and pause dismissal.
            clickListener = View.OnClickListener { v -> onViewClick(this, view, v) }
            view.view.setOnClickListener(clickListener)
            // Counts each time a notification of this type becomes visible, using the SEND action.
            val statName = StatNames.getNotificationNodeReceiveStatName(message.type)
            notificationTracker.track(AnalyticsGateway.Action.SEND, statName)
        }

        override fun setClickHandler(block: (FeedItem) -> Unit) {
            clickHandler = block
        }

        override fun setActionHandler(block: (FeedItem, Int) -> Boolean) {
            actionHandler = block
        }

        /**
         * Read by the presenter's onViewClicked, since actionHandler is private to this class.
         */
        fun getActionHandler(): ((FeedItem, Int) -> Boolean)? {
            return actionHandler
        }

        companion object {

            /**
             * Tracks an OPEN event, runs the caller's click handler, then pauses dismissal and
             * removes the listener from the clicked view, so a second tap does nothing.
             */
            private fun onViewClick(
                handler: NotificationHandler,
                view: TransientView<*>,
                v: View
            ) {
                val statName = StatNames.getNotificationNodeClickStatName(handler.message.type)
                handler.notificationTracker.track(AnalyticsGateway.Action.OPEN, statName)
                handler.clickHandler?.invoke(handler.message)
                view.pauseDismiss()
                v.setOnClickListener(null)
            }
        }
    }

    /**
     * Bridges a snackbar's callbacks to a NotificationHandler and unregisters itself after the
     * first hide, so each snackbar reports to its handler at most one hide.
     */
    private class DelegatingCallback(
        private val delegate: NotificationHandler
    ) : TransientView.TransientCallback {

        override fun onViewShown(transientView: Any?) {
            notifyShown(transientView as TransientView<*>)
        }

        override fun onViewHidden(transientView: Any?, event: Int) {
            onDismissed(transientView as TransientView<*>, event)
        }

        fun onDismissed(view: TransientView<*>, event: Int) {
            delegate.onDismissed(view, event)
            // Only the three snackbar kinds built by this presenter are detached; any other
            // TransientView keeps the callback registered.
            when (view) {
                is NotificationSnackbar -> {
                    view.removeCallback(this)
                }
                is UploadNotificationSnackbar -> {
                    view.removeCallback(this)
                }
                is MutuallyNotificationSnackbar -> {
                    view.removeCallback(this)
                }
                else -> {
                    // do nothing
                }
            }
        }

        fun notifyShown(view: TransientView<*>) {
            delegate.onShown(view)
        }
    }

    /**
     * Posted to the container to call scheduleDismiss on the snackbar after the given delay.
     */
    private class DismissRunnable(
        private val view: TransientView<*>
    ) : Runnable {
        override fun run() {
            view.scheduleDismiss()
        }
    }

    private val context: Context = parent
    private val inflater = LayoutInflater.from(parent)

    /**
     * Root view of the activity, searched later for the container that the shared
     * CoordinatorLayout is added to.
     */
    private val parentView = parent.getRootView2()
    /**
     * Generated once per presenter, so every notification from this presenter reuses the same
     * CoordinatorLayout found by this id.
     */
    private val containerId = ViewCompat.generateViewId()

    /**
     * One QueueManager is passed as manager to every snackbar this presenter builds, so all of
     * them share it.
     */
    private val snackbarConfig = QueueManager(2, 1, "InternalNotification")

    override fun show(
        notification: FeedItem,
        actions: List<String>?
    ): PendingRequest {
        // Duration 0 becomes LENGTH_INDEFINITE in internalShow, and swipe-to-dismiss stays off.
        return internalShow(notification, 0, TimeUnit.MILLISECONDS, false, 0, actions)
    }

    override fun showTimed(
        notification: FeedItem,
        duration: Long,
        unit: TimeUnit,
        actions: List<String>?
    ): PendingRequest {
        // Unlike show, a timed notification can be swiped away.
        return internalShow(notification, duration, unit, true, 0, actions)
    }

    private fun internalShow(
        notification: FeedItem,
        duration: Long,
        timeUnit: TimeUnit,
        swipeEnabled: Boolean,
        delay: Long,
        actions: List<String>?
    ): PendingRequest {
        // Throws IllegalArgumentException when no root container is found.
        val layout = ensureCoordinatorLayout()
        val handler = NotificationHandler(notificationTracker, notification)
        run {
            // Each call replaces the insets listener; the top margin is the system bar top inset
            // minus 4, never below 0. For example, a 24 px inset gives a 20 px margin and a 2 px
            // inset gives 0.
            ViewCompat.setOnApplyWindowInsetsListener(layout) { v, insets ->
                val topInset =
                    insets.getInsets(WindowInsetsCompat.Type.systemBars()).top - 4
                val layoutParams = v.layoutParams as ViewGroup.MarginLayoutParams
                layoutParams.topMargin = topInset.coerceAtLeast(0)
                v.layoutParams = layoutParams
                insets
            }
            // Asks for insets again so the new margin is applied even if insets were already
            // dispatched.
            ViewCompat.requestApplyInsets(layout)

            // Deferred to the next animation frame so the container is raised above views added in
            // the meantime; any exception from bringToFront is swallowed.
            layout.postOnAnimation {
                try {
                    layout.bringToFront()
                } catch (t: Throwable) {
                    // ignore
                }
            }
        }
        // Zero means indefinite; otherwise the duration is converted to milliseconds and truncated
        // to Int, e.g. 5 SECONDS becomes 5000.
        val snackbar = createSnackbar(
            if (duration == 0L) BaseTransientBottomBar.LENGTH_INDEFINITE else timeUnit.toMillis(
                duration
            )
                .toInt(), layout, notification, handler, actions
        )
        snackbar.setSwipeDismissEnabled(swipeEnabled)
        // Both entry points pass a delay of 0, so the runnable still waits for the container's
        // message queue rather than running inline.
        layout.postDelayed(DismissRunnable(snackbar), delay)
        return handler
    }

    /**
     * Creates snackbar view from given model.
     *
     * @param duration        duration in milliseconds
     * @param parent          parent (should be coordinator layout)
     * @param notification    message from which snackbar is created
     * @param notificationHandler delegate for basic callbacks
     * @param actions         list of actions that will be presented in snackbar panel
     *
     * @return specialized snackbar object
     */
    private fun createSnackbar(
        duration: Int,
        parent: ViewGroup,
        notification: FeedItem,
        notificationHandler: NotificationHandler,
        actions: List<String>?
    ): TransientView<*> {
        // MiscItem and DecisionItem get their own layouts and ignore actions; every other item
        // uses the general layout, which is the only one that shows action buttons.
        return when (notification) {
            is FeedItem.MiscItem -> buildUploadMessageSnackbar(
                duration,
                parent,
                notification,
                notificationHandler
            )
            is FeedItem.DecisionItem -> buildMutuallyMessageSnackbar(
                duration,
                parent,
                notification,
                notificationHandler
            )
            else -> buildNotificationSnackbar(
                duration,
                parent,
                notification,
                notificationHandler,
                actions
            )
        }
    }

    /**
     * Returns the presenter's CoordinatorLayout, creating it on first use as a full-width,
     * content-height child gravitated to the top of the root container.
     */
    private fun ensureCoordinatorLayout(): CoordinatorLayout {
        val parent = (parentView.findRootContainer()
            ?: throw IllegalArgumentException("Parent is not suitable!"))
        val layout: CoordinatorLayout

        val existingView = parent.findViewById<View>(containerId)
        if (existingView == null) {
            layout = CoordinatorLayout(parent.context)
                .apply {
                    id = containerId
                    // Clipping is turned off on the container so snackbar content can draw outside
                    // its bounds.
                    clipChildren = false
                    clipToPadding = false
                }
            parent.addView(
                layout,
                FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
                ).apply { gravity = Gravity.TOP }
            )
        } else {
            // Throws ClassCastException if some other view already carries this id.
            layout = existingView as CoordinatorLayout
        }
        return layout
    }

    private fun buildMutuallyMessageSnackbar(
        duration: Int,
        parent: ViewGroup,
        message: FeedItem.DecisionItem,
        notificationHandler: NotificationHandler
    ): MutuallyNotificationSnackbar {
        val view =
            inflater.inflate(
                LayoutIds.snackbar_notification_mutually_view,
                parent, false
            ) as MutuallyNotificationSnackbarView
        // lastIcon is reused: first for the item's symbol, then for the user's own symbol.
        var lastIcon = getDecisionIconRes(message.symbol)
        var symbolIcon = fromResource(lastIcon)
        lastIcon = getDecisionIconRes(message.userSymbol)
        val userSymbolIcon = fromResource(lastIcon)
        val description = message.description
        val imageUrl = message.smallImage
        val backgroundImage = message.bigImage
        // The user symbol's colour tints the background; the item's own symbol only picks the
        // first icon.
        val symbolColor = decisionManager.colorFor(message.userSymbol)
        // The background is the user symbol's colour, made fully opaque and then mixed 75% toward
        // white (a ratio of 0.25). The second withAlpha makes the result fully opaque again.
        val blendedColor: Int = ColorUtils.blendARGB(
            Color.WHITE, withAlpha(
                symbolColor,
                1f
            ), 0.25f
        )
        val backgroundColor: Int = withAlpha(blendedColor, 1f)
        view.model = MutuallyNotificationSnackbarView.Model(
            message = description,
            decision1 = symbolIcon,
            decision2 = userSymbolIcon,
            avatar1 = imageUrl,
            avatar2 = backgroundImage,
            backgroundColor = backgroundColor
        )
        val snackbar = MutuallyNotificationSnackbar(
            manager = snackbarConfig,
            parent = parent,
            content = view
        )
        snackbar.setDuration(duration)
        val callback = DelegatingCallback(notificationHandler)
        snackbar.addCallback(callback)
        return snackbar
    }

    /**
     * HELLO and COOL get their own icons; every other symbol falls back to the yes-reaction icon.
     */
    private fun getDecisionIconRes(symbol: DecisionSymbol): Int {
        return when (symbol) {
            DecisionSymbol.HELLO -> DrawableRes.ic_notifications_reaction_hejka
            DecisionSymbol.COOL -> DrawableRes.ic_notifications_reaction_wow
            else -> DrawableRes.ic_notifications_reaction_yes
        }
    }

    /**
     * Runs when an action button is tapped: the callback is detached first, so later hide events
     * of this snackbar no longer reach the handler, then the caller's action handler decides by
     * returning true whether dismissal is paused.
     */
    private fun onViewClicked(
        snackbar: NotificationSnackbar,
        callback: DelegatingCallback,
        handler: NotificationHandler,
        notification: FeedItem,
        actionIndex: Int
    ) {
        snackbar.removeCallback(callback)
        val actionHandler = handler.getActionHandler()
        // A missing action handler or one returning false leaves the snackbar's dismissal
        // untouched.
        if (actionHandler?.invoke(notification, actionIndex) == true) {
            snackbar.pauseDismiss()
        }
    }

    /**
     * Creates new snackbar that can provide a custom view and additional actions.
     *
     * @param duration     duration in milliseconds
     * @param parent       parent (should be coordinator layout)
     * @param message      message from which snackbar is created
     * @param notificationHandler delegate for basic callbacks
     * @param actions      list of actions that will be presented in snackbar panel
     *
     * @return [NotificationSnackbar] configured snackbar
     */
    private fun buildNotificationSnackbar(
        duration: Int,
        parent: ViewGroup,
        message: FeedItem,
        notificationHandler: NotificationHandler,
        actions: List<String>?
    ): NotificationSnackbar {
        val view = inflater.inflate(LayoutIds.snackbar_notification_view, parent, false) as NotificationSnackbarView

        val title = buildMessageText(message)
        // A null description is shown as an empty string.
        val description = message.description ?: ""
        // An icon supplied by the item wins; otherwise the type-based icon is used, and an unknown
        // type's 0 resource yields no icon.
        val icon: DrawableProvider? = message.ico ?: getNotificationIconRes(message)
            .takeIf { it != 0 }
            ?.let { fromResource(it) }
        val imageUrl = message.smallImage
        // Only DefaultItem carries a large image here; other items show none.
        val backgroundImage = (message as? FeedItem.DefaultItem)?.bigImage
        view.model = NotificationSnackbarView.Model(
            title = title, description = description, ico = icon, avatar = imageUrl, image = backgroundImage
        )

        val snackbar = NotificationSnackbar(
            manager = snackbarConfig,
            parent = parent,
            content = view
        )
        snackbar.setDuration(duration)

        val callback = DelegatingCallback(notificationHandler)
        snackbar.addCallback(callback)

        // Each action's index in the list is passed back to the action handler, so callers can
        // tell buttons apart by position.
        actions?.forEachIndexed { index, name ->
            view.addAction(name, OptionClickListener(snackbar, callback, notificationHandler, message, index))
        }
        return snackbar
    }

    /**
     * Declared inner so it can call the presenter's private onViewClicked.
     */
    private inner class OptionClickListener(
        private val snackbar: NotificationSnackbar,
        private val callback: DelegatingCallback,
        private val notificationHandler: NotificationHandler,
        private val notification: FeedItem,
        private val actionIndex: Int
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            onViewClicked(snackbar, callback, notificationHandler, notification, actionIndex)
        }
    }

    private fun buildUploadMessageSnackbar(
        duration: Int,
        parent: ViewGroup,
        message: FeedItem.MiscItem,
        notificationHandler: NotificationHandler
    ): UploadNotificationSnackbar {
        val view: UploadNotificationSnackbarView =
            inflater.inflate(LayoutIds.snackbar_notification_upload_view, parent, false) as UploadNotificationSnackbarView
        // Up to three photos are taken by position from the item.
        view.model = UploadNotificationSnackbarView.Model(
            title = message.title,
            description = message.description ?: "",
            photo1 = message.photoAt(0),
            photo2 = message.photoAt(1),
            photo3 = message.photoAt(2),
            failed = message.hasPhotos
        )
        val snackbar = UploadNotificationSnackbar(
            manager = snackbarConfig,
            parent = parent,
            content = view
        )
        snackbar.setDuration(duration)
        val callback = DelegatingCallback(notificationHandler)
        snackbar.addCallback(callback)
        return snackbar
    }

    /**
     * Builds the bold-coloured title line: the whole title is one span whose colour depends on the
     * notification type.
     */
    private fun buildMessageText(notification: FeedItem): CharSequence {
        val text = SpannableStringBuilder()
        // A trailing space is added so a decision label can be appended; the result is trimmed
        // before use, so the space disappears when nothing follows.
        val messageText = "${notification.title} "
        // Types not listed, including "decision", map to 0 and fall through to the branches below.
        @ColorRes val colorRes = when (notification.type) {
            "favorite" -> Colors.fill_color_2
            "views" -> Colors.fill_color_3
            "became_friends" -> Colors.fill_color_4
            "cams", "star" -> Colors.fill_color_5
            "votes", "message" -> Colors.fill_color_6
            "new_invitation" -> Colors.fill_color_4
            "comment" -> Colors.dark_stone
            else -> 0
        }

        @ColorInt val foregroundColor: Int
        val finalMessageText: String
        if (colorRes != 0) {
            foregroundColor = ContextCompat.getColor(context, colorRes)
            finalMessageText = messageText
        } else if (notification.type == "decision") {
            val symbol = (notification as? FeedItem.DefaultItem)?.let {
                DecisionSymbol.parse(it.subtype)
            } ?: DecisionSymbol.HEART
            finalMessageText = messageText + when (symbol) {
                DecisionSymbol.HELLO -> context.getString(StringRes.decision_hello_label)
                DecisionSymbol.COOL -> context.getString(StringRes.decision_cool_label)
                DecisionSymbol.HEART -> context.getString(StringRes.decision_yes_label)
                else -> ""
            }
            val symbolColor = decisionManager.colorFor(symbol)
            foregroundColor = withAlpha(symbolColor, 1f)
        } else {
            finalMessageText = messageText
            // Any type with neither a mapped colour nor "decision" is drawn in red.
            foregroundColor = Color.RED
        }
        val span = ForegroundColorSpan(foregroundColor)
        // The builder is empty, so start is 0 and the span covers the whole trimmed text.
        val start = text.length
        text.append(finalMessageText.trim())
        text.setSpan(span, start, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Returned as an immutable SpannedString copy of the builder.
        return SpannedString(text)
    }

    /**
     * Picks a message icon by subtype, with the plain message icon for any other subtype.
     */
    private fun getMessageIconRes(notification: FeedItem.MessageItem): Int {
        return when (notification.subtype) {
            "gift" -> DrawableRes.ic_notifications_message_gift
            "image" -> DrawableRes.ic_notifications_message_photo
            "video" -> DrawableRes.ic_notifications_message_video
            "audio" -> DrawableRes.ic_notifications_message_audio
            else -> DrawableRes.ic_notifications_message
        }
    }

    /**
     * Returns 0 for unknown types; buildNotificationSnackbar treats 0 as no icon.
     */
    private fun getNotificationIconRes(notification: FeedItem): Int {
        return when (notification.type) {
            "favorite" -> DrawableRes.ic_notifications_favorite
            "views" -> DrawableRes.ic_notifications_spy
            "became_friends" -> DrawableRes.ic_notifications_friends
            "cams" -> DrawableRes.ic_notifications_live
            "star" -> DrawableRes.ic_notifications_star
            "votes" -> DrawableRes.ic_notifications_vote
            "message" -> when (notification) {
                is FeedItem.MessageItem ->
                    getMessageIconRes(notification)
                else -> DrawableRes.ic_notifications_message
            }
            "decision" -> (notification as? FeedItem.DefaultItem)?.let {
                // A decision item that is not a DefaultItem, or whose subtype does not parse, gets
                // the yes-reaction icon.
                DecisionSymbol.parse(it.subtype)
            }?.let(::getDecisionIconRes) ?: DrawableRes.ic_notifications_reaction_yes
            "new_invitation" -> DrawableRes.ic_notifications_friends
            "comment" -> DrawableRes.ic_notifications_comment
            else -> 0
        }
    }
}
