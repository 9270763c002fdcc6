/*
 * Runs the main screen by tying injected notification handlers, session data and upload feedback
 * to coroutines that live only while the activity is resumed or started. onCreate restores saved
 * state, builds one handler per feed item kind, then starts three kinds of collectors. The
 * notification feed sends each item to a handler or a snackbar. Menu visibility drives the bottom
 * navigation badges. Session data feeds the upload callback. onResume starts the background
 * services and the sync receiver for a logged-in session, onPause always unregisters the receiver,
 * and onDestroy stops the services once finishing. A queue of prompts is resolved each time the
 * user flow emits.
 */
package pl.renlabex.app.ui

import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.graphics.drawable.InsetDrawable
import android.os.Build
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.view.View
import android.widget.Toast
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.core.text.toSpanned
import androidx.core.view.ViewCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.asFlow
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.appbar.PushRegistrationHelper
import auth2.AuthApi
import dagger.hilt.android.AndroidEntryPoint
import app.feature.SessionViewModel
import app.feed.FeedItem
import app.feed.NotificationLinkHandler
import app.feed.NotificationService
import app.feed.PrivateMessageHandler
import app.feed.ProfileLinkHandler
import app.feed.StarActionHandler
import app.feed.TalkHandler
import javax.inject.Inject
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.launch
import app.offer.Offer
import app.upload.UploadCallback
import pl.renlabex.app.R
import pl.fenrira.core.App
import pl.fenrira.core.extensions.awaitPostOnAnimation
import pl.fenrira.core.extensions.appendImage
import pl.fenrira.core.extensions.getLocale
import pl.fenrira.core.extensions.getRootView2
import pl.fenrira.core.feature.messaging.presentation.MessagingService
import pl.fenrira.core.features.SyncLocalBroadcastReceiver
import pl.fenrira.core.models.Counters
import pl.fenrira.core.models.FeatureType
import pl.fenrira.core.models.Session
import pl.fenrira.core.services.NodeService
import pl.fenrira.core.ui.CustomSnackbar
import pl.fenrira.core.ui.interfaces.Permissions
import pl.fenrira.core.ui.interfaces.StateHandleController
import pl.fenrira.core.ui.interfaces.TextProvider
import pl.fenrira.core.utils.FeaturesDialogPresenter
import pl.fenrira.core.utils.PopupQueue
import pl.fenrira.core.utils.PremiumStatusChecker
import pl.fenrira.core.utils.RatingPrompt
import pl.fenrira.core.utils.ReactionPromptController
import pl.fenrira.core.utils.ResumingServiceManager
import pl.fenrira.core.utils.ServerClock
import pl.fenrira.core.utils.analytics.EventTracker
import pl.fenrira.core.utils.attachBlock
import pl.fenrira.core.utils.buildPopupQueue
import pl.fenrira.core.utils.createLocationPermissionRequest
import pl.fenrira.core.utils.createNotificationPermissionRequest
import pl.fenrira.core.utils.interfaces.SelectionController
import pl.fenrira.core.utils.interfaces.OnPaneChangedListener
import pl.fenrira.core.utils.interfaces.SessionRepository
import pl.fenrira.core.utils.userFlow

@AndroidEntryPoint
class MainActivity : Hilt_MainActivity() {
    @Inject
    lateinit var viewFileUploaderDelegate: UploadCallback
    @Inject
    lateinit var sessionClient: SessionRepository
    @Inject
    lateinit var notificationService: NotificationService
    @Inject
    lateinit var authApi: AuthApi
    @Inject
    lateinit var appEventsTracker: EventTracker
    @Inject
    lateinit var defaultNotificationContractFactory: NotificationLinkHandler.LinkHandlerFactory
    @Inject
    lateinit var uploadNotificationContractFactory: ProfileLinkHandler.ProfileLinkHandlerFactory
    @Inject
    lateinit var starClubNotificationContractFactory: StarActionHandler.Factory
    @Inject
    lateinit var messageNotificationContractFactory: TalkHandler.TalkHandlerFactory
    @Inject
    lateinit var matchNotificationContractFactory: PrivateMessageHandler.PrivateMessageHandlerFactory

    /**
     * Created lazily on first access and scoped to the activity by viewModels(), so it outlives
     * configuration-change recreation.
     */
    private val viewModel: SessionViewModel by viewModels()

    @OptIn(ExperimentalCoroutinesApi::class)
    private suspend fun collectNavVisibility() {
        // last seen menu visibility, null until the first counters arrive
        var hasCollectedMessages: Boolean? = null
        // Sends the current isShown at once so a first state exists before any change, and
        // unregisters the callback in awaitClose when collection is cancelled.
        callbackFlow {
            val callback = object : SelectionController.SelectionCallback {
                // Item-level selection changes are ignored; only whole-menu visibility feeds the
                // flow.
                override fun onItemSelectionChanged(menu: SelectionController, itemIdx: Int, selected: Boolean) {}
                override fun onSelectionChanged(menu: SelectionController, selected: Boolean) {
                    trySend(selected)
                }
            }
            menu.registerCallback(callback)
            trySend(menu.isShown)
            awaitClose { menu.unregisterCallback(callback) }
        }
        .transformLatest { isMenuVisible ->
            viewModel.starredCountersLive.asFlow().collect { (counters, offer) ->
                val hasCollectedMessageOld = hasCollectedMessages == isMenuVisible
                // While the menu is shown, badges are left alone and only the visibility is
                // recorded. The first update after hiding then compares true with false and passes
                // false.
                if (isMenuVisible) {
                    hasCollectedMessages = isMenuVisible
                    return@collect
                }

                bottomNavigationView.awaitPostOnAnimation()
                // The badge flag is true only for a repeat update with the root view laid out and
                // the navigation bar visible.
                updateCounterBadge(counters, offer, hasCollectedMessageOld && ViewCompat.isLaidOut(getRootView2()) && bottomNavigationView.visibility == View.VISIBLE)
                hasCollectedMessages = isMenuVisible
            }
            // Reached only if the counters flow completes; the trailing collect() merely drives
            // the chain.
            emit(Unit)
        }
        .collect()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme must be set before super.onCreate so views created during it use this theme.
        setTheme(R.style.LightTheme)
        // super.onCreate receives the bundle as returned by StateHandleController; it is cleared
        // at the end of onCreate, after all setup has run.
        val savedState = StateHandleController.create(this).restoreState(savedInstanceState)
        super.onCreate(savedState)

        val viewModel = viewModel
        // Each handler is built once per onCreate and shared by the feed collector below; the
        // default and talk handlers also receive navigationEventsHandler.
        val defaultNotificationHandler = defaultNotificationContractFactory.create(notificationService, navigationEventsHandler)
        val profileHandler = uploadNotificationContractFactory.create(notificationService)
        val starActionHandlerResult = starClubNotificationContractFactory.create(notificationService, true)
        val talkHandlerResult = messageNotificationContractFactory.create(notificationService, navigationEventsHandler)
        val privateMsgHandler = matchNotificationContractFactory.create(notificationService)

        lifecycleScope.launch {
            // Feed items are handled only while resumed; pausing cancels collection and resuming
            // restarts it, while collectLatest cancels a still-running handler when a newer item
            // arrives.
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.notificationFlow.collectLatest { item ->
                    when (item) {
                        is FeedItem.ThreadItem -> {
                            // Thread items get a snackbar with an undo action that cancels the
                            // item's thread through cancelUndo.
                            CustomSnackbar
                                .make(findViewById(R.id.fragment_container), item.timestamp.toInt())
                                .setSpannedText(item.message.getText(this@MainActivity).toSpanned())
                                .setActionRes(R.string.undo) { cancelUndo(item, it) }
                                .show()
                        }
                        is FeedItem.DecisionItem -> privateMsgHandler.handle(item)
                        is FeedItem.DefaultItem -> defaultNotificationHandler.handle(item)
                        is FeedItem.MessageItem -> talkHandlerResult.handle(item)
                        is FeedItem.MiscItem -> profileHandler.handle(item)
                        is FeedItem.StarClub -> starActionHandlerResult.handle(item)
                    }
                }
            }
        }
        lifecycleScope.launch {
            // Stopping cancels the callbackFlow, which unregisters the menu callback; reaching
            // STARTED again registers a fresh one.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                collectNavVisibility()
            }
        }
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Both flows are launched in the repeatOnLifecycle scope, so they are cancelled
                // together when the activity stops.
                sessionClient.data
                    .onEach { data ->
                        viewFileUploaderDelegate.setError(data.user.login)
                    }
                    .launchIn(this)

                // A null emission shows nothing; a TextProvider is resolved against this activity
                // and shown as a long toast.
                viewFileUploaderDelegate.details.onEach { error ->
                    (error as TextProvider?)?.let { Toast.makeText(this@MainActivity, it.getText(this@MainActivity).toString(), Toast.LENGTH_LONG).show() }
                }.launchIn(this)
            }
        }
        // The popup queue is built once per onCreate and resolved later by its own collector.
        showPopupQueue()
        savedState?.clear()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Permission results go to Permissions before the framework's default handling.
        Permissions.onActivityResult(this, requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Sync manager release and service shutdown happen only when the activity is finishing,
        // not when it is recreated for a configuration change.
        if (isFinishing) {
            SyncLocalBroadcastReceiver.releaseSyncManager()
            // Stops the same two services that onResume starts.
            arrayOf(NodeService::class, MessagingService::class).forEach {
                stopService(Intent(this, it.java))
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // The locale is read again on each configuration change this activity handles itself.
        viewModel.updateLocale(getLocale())
    }

    override fun onPause() {
        // Background state is reported before super.onPause. The sync receiver is unregistered on
        // every pause, whether or not it was registered.
        App.onEnterBackground()
        super.onPause()
        unregisterSyncReceiver()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        Permissions.onRequestPermissionsResult(this, requestCode, permissions, grantResults)
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onResume() {
        App.onEnterForeground()
        super.onResume()
        // Push registration, both services and the sync receiver are set up only for a logged-in
        // session; each service gets its own ResumingServiceManager tied to this lifecycle.
        if (Session.isLogged(this)) {
            PushRegistrationHelper.registerDeviceIfNeeded(this, false)
            ResumingServiceManager.create(lifecycle).startServiceByClass(this, NodeService::class.java)
            ResumingServiceManager.create(lifecycle).startServiceByClass(this, MessagingService::class.java)
            registerSyncReceiver()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        StateHandleController.create(this).saveState(outState)
    }

    private fun cancelUndo(feedItem: FeedItem.ThreadItem, v: View) {
        // Does nothing when the item has no thread; the view argument is not read.
        feedItem.thread?.cancel()
    }

    private fun registerSyncReceiver() {
        // Only local broadcasts carrying this action string reach syncReceiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(syncReceiver, IntentFilter("pl.renlabex.app.SYNC_ACTION"))
    }

    private fun showPopupQueue() {
        // Prompts are queued in this order: reaction prompt, location permission, notification
        // permission, premium check, features dialog and rating prompt. The block's last
        // expression, MoveToNext, is its result.
        val popupQueue = buildPopupQueue {
            add(ReactionPromptController(this@MainActivity, sessionClient, ServerClock))
            add(
                createLocationPermissionRequest(this@MainActivity)
                    .attachBlock {
                        // Only a granted location permission triggers refreshLastUpdate.
                        if (it) {
                            viewModel.refreshLastUpdate()
                        }
                    })
            // The notification permission request is added only on Android 13 (TIRAMISU) and
            // later, where posting notifications requires a runtime permission.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                add(createNotificationPermissionRequest(this@MainActivity))
            }

            add(PremiumStatusChecker(this@MainActivity, sessionClient))
            add(FeaturesDialogPresenter(this@MainActivity, sessionClient, FeatureType.ABOUT_ME))
            add(RatingPrompt(this@MainActivity, sessionClient, ServerClock, appEventsTracker))
            PopupQueue.PopupStrategy.MoveToNext
        }

        // While started, the queue is resolved again on every userFlow emission, after awaiting
        // awaitPostOnAnimation on the root view.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                userFlow(sessionClient).collect {
                    getRootView2().awaitPostOnAnimation()
                    popupQueue.resolve()
                }
            }
        }
    }

    private fun unregisterSyncReceiver() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(syncReceiver)
    }

    private fun updateCounterBadge(counters: Counters, offer: Offer?, isVisible: Boolean?) {
        val navView = bottomNavigationView
        // With no offer, the menu badge shows menuCounter. With an offer, the counter view is
        // forced visible and shows a star image in place of a number.
        if (offer == null) {
            navView.setItemCounter(R.id.open_menu, counters.menuCounter, isVisible)
        } else {
            navView.findItemView(R.id.open_menu)?.counterView?.let {
                it.visibility = View.VISIBLE
                val span = SpannableStringBuilder()
                // The "*" appended in the block is the text that the image from appendImage is
                // applied to.
                span.appendImage(
                    InsetDrawable(
                        ContextCompat.getDrawable(it.context, R.drawable.ic_star_counter),
                        0, 0, 0, 6
                    )
                ) { append("*") }
                it.text = SpannedString(span)
            }
        }
        // The contacts badge shows the message count whichever branch ran above.
        navView.setItemCounter(R.id.destination_contacts, counters.messages, isVisible)
    }

    /**
     * Lazy creation keeps one instance, so unregisterReceiver in onPause removes the same object
     * that onResume registered.
     */
    private val syncReceiver: SyncLocalBroadcastReceiver by lazy { SyncLocalBroadcastReceiver() }

    /**
     * The content screen told when the pane changes width, one at a time (the search results grid
     * fits its columns again). This activity shows a single pane, whose width does not change.
     */
    private var onPaneChangedListener: OnPaneChangedListener? = null

    /**
     * Replaces any earlier listener; passing null clears it just as removeOnPaneChangedListener
     * does.
     */
    fun setOnPaneChangedListener(listener: OnPaneChangedListener?) {
        onPaneChangedListener = listener
    }

    /** The content screen going (paused) stops hearing of pane changes. */
    fun removeOnPaneChangedListener() {
        onPaneChangedListener = null
    }
}
