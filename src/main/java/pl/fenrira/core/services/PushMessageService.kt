/*
 * Turns incoming push payloads into app actions: onMessageReceived parses the key/value map into a
 * PushMessage, and a when dispatches each subtype to its own handler. Handlers either update
 * stored state (session user, search filter, payment status, gifted stars, keep-alive,
 * verification, logout) or push FeedItems into notificationSink. The init block collects that sink
 * merged with a companion-level test sink on the main dispatcher. It hands StarClub items to the
 * star action handler and every other item to NotificationService. registerDevice sends the push
 * token to the API when the stored user has a positive id.
 */
package pl.fenrira.core.services

import android.content.Context
import app.timeutil.toMessage
import app.solnotix.RateUsDialog
import com.google.gson.Gson
import events.PhotoUploadedEvent
import app.feed.FeedItem
import app.feature.FeatureResult
import app.feed.NotificationService
import app.feed.NotificationSinkFactory
import app.feed.StarActionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger2
import app.model.FlagValue
import app.notify.NotifyChannel
import org.json.JSONArray
import org.json.JSONObject
import app.payment.PaymentRepository
import pl.fenrira.core.App
import pl.fenrira.core.extensions.getApplicationScope
import pl.fenrira.core.models.Filter
import pl.fenrira.core.models.GiftedStar
import pl.fenrira.core.models.PaymentStatus
import pl.fenrira.core.models.PushMessage
import pl.fenrira.core.models.Session
import pl.fenrira.core.sync.responses.ApiResponse
import pl.fenrira.core.sync.responses.GenericJsonApiResponse
import pl.fenrira.core.ui.interfaces.fromResource
import pl.fenrira.core.ui.interfaces.fromUri
import pl.fenrira.core.utils.ApiClient2
import pl.fenrira.core.utils.AppDatabase
import pl.fenrira.core.utils.ErrorReporter
import pl.fenrira.core.utils.EventBus2
import pl.fenrira.core.utils.ServiceLocator
import pl.fenrira.core.utils.interfaces.AsyncRequest
import pl.fenrira.core.utils.interfaces.ChatDataSource
import pl.fenrira.core.utils.interfaces.NotificationSettings
import pl.fenrira.core.utils.interfaces.SessionRepository
import pl.fenrira.core.utils.interfaces.SyncTask
import pl.fenrira.core.utils.interfaces.awaitBoolean
import pl.fenrira.core.utils.interfaces.currentUser
import payment.ProStatusUpdater
import resources.R
import retrofit2.await
import app.session2.LogoutOptions
import app.session2.SessionLogoutInterface
import auth2.AuthRepository

class PushMessageService(
    private val context: Context,
    private val keepAliveManager: SyncTask,
    private val messenger: ChatDataSource,
    private val preferenceManager: AsyncRequest,
    private val signOutUseCase: SessionLogoutInterface,
    private val verifiedClient: AuthRepository,
    private val sessionClient: SessionRepository,
    private val notificationService: NotificationService,
    starClubNotificationContractFactory: StarActionHandler.Factory,
    private val jsonConverter: Gson = Gson()
) {
    private object Channels {
        /**
         * Maps a Miscellaneous message's category to the preference key that gates it; a null
         * category or one missing from this map leaves the message shown.
         */
        val channels = mapOf(
            "my_activity" to NotificationSettings.PUSH_ACTIVITY,
            "friends_activity" to NotificationSettings.PUSH_FRIEND_ACTIVITY,
            "marketing" to NotificationSettings.PUSH_ADVERTISING
        )
    }

    /**
     * The payment repository is fetched on first use only, so an instance that never handles a tip
     * payment never calls PaymentRepository.getInstance.
     */
    private val repositoryLazy = lazy { PaymentRepository.getInstance(context) }
    private val repository: PaymentRepository
        get() = repositoryLazy.value

    companion object {
        /**
         * Lives in the companion, so every PushMessageService instance merges this same test sink
         * in init; it is created when the first instance is constructed.
         */
        private val testNotificationSink = lazy {
            NotificationSinkFactory.create("test_PushService")
        }

        /**
         * Picks the notification group from the message kind and, for Miscellaneous, its name,
         * checking in this order: "NewPair" gives PW, a name starting with "promo" or "starClub"
         * or containing "Star" gives STAR, anything else DEFAULT. Example: "promoWeek" and
         * "giftStar" both map to STAR, "NewPair" to PW, "welcome" to DEFAULT.
         */
        private fun resolveChannel(msg: PushMessage): NotifyChannel {
            if (msg is PushMessage.PrivateMessage) return NotifyChannel.PW

            val misc = msg as? PushMessage.Miscellaneous
            if (misc != null) {
                if (misc.name == "NewPair") return NotifyChannel.PW
            }

            if (msg is PushMessage.Star) return NotifyChannel.STAR

            if (misc != null) {
                if (listOf("promo", "starClub").any { misc.name.startsWith(it) }) return NotifyChannel.STAR
                if (listOf("Star", "starClub").any { misc.name.contains(it) }) return NotifyChannel.STAR
            }

            return NotifyChannel.DEFAULT
        }
    }

    /**
     * Push backends a token can come from; platformName is the value registerDevice sends to the
     * API, while toString is only used in its log line.
     */
    sealed class PushProvider {
        object FcmProvider : PushProvider() {
            override val platformName: String = "android"

            override fun toString(): String {
                return "FCM"
            }
        }

        abstract val platformName: String
    }

    /**
     * Per-instance sink that every handler writes FeedItems into; nothing reaches the user until
     * the init collector forwards it.
     */
    private val notificationSink = NotificationSinkFactory.create("PushService")

    /**
     * Built once per instance with the false flag; it receives only the FeedItem.StarClub items
     * routed by init.
     */
    private val starClubContract = starClubNotificationContractFactory.create(notificationService, false)

    /**
     * The collection is launched in the application scope, so it is not tied to this object and
     * keeps running as long as that scope does.
     */
    init {
        getApplicationScope().launch(Dispatchers.Main) {
            merge(notificationSink.data, testNotificationSink.value.data)
                .collect { data ->
                    if (data is FeedItem.StarClub)
                        starClubContract.handle(data)
                    else
                        notificationService.show(data)
                }
        }
    }

    /**
     * Fire-and-forget: the status string goes through PaymentStatus.parse, the update runs in
     * GlobalScope without being awaited, and the log line is written only after
     * updatePaymentStatus returns.
     */
    private fun handleTipPayment(message: PushMessage.TipPayment) {
        GlobalScope.launch {
            repository.updatePaymentStatus(message.tipId, PaymentStatus.parse(message.status))
            Logger2.log("Payment update! -> $message")
        }
    }

    /**
     * Needs both hasGwiazda and hasPro; if either is false nothing changes. Null fields keep the
     * stored user's value, ProStatusUpdater runs before the session user is read and rewritten,
     * and a non-zero pro postpones the rating dialog by RateUsDialog.HOUR_IN_MILLIS.
     */
    private fun handleStar(message: PushMessage.Star) {
        if (!message.hasGwiazda || !message.hasPro) {
            return
        }
        ProStatusUpdater.update(context)
        val user = Session.getCurrentUser(context)
        message.pro?.let { user.pro = it }
        message.gwiazda?.let { user.gwiazda = it }
        Session.setCurrentUser(user, context)
        if (user.pro != 0) {
            RateUsDialog.postponeRating(context, RateUsDialog.HOUR_IN_MILLIS, true)
        }
    }

    /**
     * Rebuilds a Filter from the flat push fields through a JSONObject so Filter.createFilter does
     * the parsing. Any exception while building, such as a non-numeric subtype or region, is
     * logged and returns before the session is touched.
     */
    private suspend fun handleFilterUpdate(message: PushMessage.FilterUpdate) {
        Logger2.log("onFilterUpdate")
        val filter = try {
            JSONObject().apply {
                put("gender", message.gender)
                put("ageStart", message.ageStart)
                put("ageEnd", message.ageEnd)
                // A null subtype becomes 0.
                put("subtype", message.subtype?.toInt() ?: 0)

                message.regions?.let { regions ->
                    put("regions", JSONArray().apply {
                        // A comma list like "3,7,12" becomes the JSON array [3,7,12]; an item with
                        // a space or an empty item makes toInt throw and aborts the whole update.
                        regions.split(",")
                            .forEach {
                                put(it.toInt())
                            }
                    })
                }
            }.let {
                Filter.createFilter(it)
            }
        } catch (ex: Exception) {
            Logger2.log("Filter cannot be created.", ex)
            return
        }
        Logger2.log("new filter/$filter")

        val currentSession = sessionClient.currentSession()

        // Only these five filter fields are replaced; every other field of the session and its
        // filter is copied unchanged from the current session.
        val newSession = currentSession.copy(
            filter = currentSession.filter.copy(
                gender = filter.gender,
                ageStart = filter.ageStart,
                ageEnd = filter.ageEnd,
                regions = filter.regions,
                subType = filter.subType
            )
        )

        sessionClient.saveSession(newSession)
    }

    /**
     * Stores the gifted star first, then shows an in-app StarClub item only while the app is in
     * the foreground.
     */
    private fun handleStarInvite(message: PushMessage.StarInvite) {
        if (!message.hasId) {
            return
        }

        // The id doubles as the notificationId and the FeedItem id, so one invite maps to one
        // notification.
        val id = message.id ?: 0

        val star = GiftedStar(
            id = id,
            receiverId = message.userId,
            senderLogin = message.login,
            senderAvatar = message.avatarUrl,
            notificationId = id,
            days = message.days,
            timestamp = System.currentTimeMillis(),
            accepted = false
        )

        AppDatabase.getDatabase(context).giftedStarDao().insert(star)

        if (App.isForeground()) {
            notificationSink.onNotification(
                FeedItem.StarClub(
                    message.messageType,
                    context.getString(R.string.solnotix_giftedstar_title),
                    context.getString(
                        R.string.solnotix_giftedstar_text,
                        message.login,
                        message.days
                    ),
                    null,
                    fromUri(message.avatarUrl),
                    null,
                    id
                )
            )
        }
    }

    /**
     * Skipped without a photo id; otherwise only the counts and provider are broadcast on
     * EventBus2, and the photo id itself is not passed on.
     */
    private fun handleLastPhotoUploaded(message: PushMessage.LastPhotoUploaded) {
        if (!message.hasPhotoId) {
            return
        }
        EventBus2.getDefault().post(
            PhotoUploadedEvent(
                count = message.count,
                maxCount = message.maxCount,
                provider = message.provider
            )
        )
    }

    /**
     * Logs out only when both the id and the login in the push match the stored user; a mismatch
     * is reported to ErrorReporter and the session stays.
     */
    private suspend fun handleLogout(message: PushMessage.Logout) {
        val me = Session.getCurrentUser(context)
        // Destructuring uses the message's component1 and component2, so the order of its first
        // two properties decides which one is the id and which the login.
        val (userId, userLogin) = message
        if (me.id == userId && me.login == userLogin) {
            Logger2.log(
                "Forcefully Logout on " +
                        "userId=$userId, " +
                        "userLogin=$userLogin"
            )
            // callApi = false keeps the logout local.
            signOutUseCase.logout(LogoutOptions(callApi = false))
        } else {
            ErrorReporter.report(
                IllegalArgumentException(
                    "Forcefully Logout gone wrong with " +
                            "userId=$userId, " +
                            "userLogin=$userLogin"
                )
            )
        }
    }

    /**
     * Refreshes the stored avatar when the push names a photo other than the current one; the
     * getAvatar response supplies the new values, and the push photo id only decides whether to
     * ask.
     */
    private suspend fun handlePhotoUploaded(message: PushMessage.PhotoUploaded) {
        if (!message.hasPhotoId) {
            return
        }
        val me = Session.getCurrentUser(context) ?: return
        if (message.photoId == me.photoId) {
            return
        }
        // Each early return below leaves the stored user unchanged: missing json, a photo_id that
        // is absent or not positive, or both avatar sizes empty.
        val json = (ApiClient2.getInstance().api.getAvatar() as retrofit2.Call<GenericJsonApiResponse?>).await()?.json
        if (json == null) {
            return
        }
        val photoId = json.optInt("photo_id")
        if (photoId <= 0) {
            return
        }
        val av64 = json.optString("av_64", "")
        val av96 = json.optString("av_96", "")
        if (av64.isEmpty() && av96.isEmpty()) {
            return
        }
        me.photoId = photoId
        // av_96 goes to avatarUrl and av_64 to avatarUrl64; one of them may be empty as long as
        // the other is set.
        me.avatarUrl = av96
        me.avatarUrl64 = av64
        Session.setCurrentUser(me, context)
        // FlagValue is posted after the session is saved, so listeners that read the session see
        // the new avatar.
        EventBus2.getDefault().post(FlagValue())
    }

    /**
     * Foreground only; the deep link is the sender's profile built from message.login.
     */
    private fun handleInviteFriends(message: PushMessage.InviteFriends) {
        if (!App.isForeground()) {
            return
        }
        notificationSink.onNotification(
            FeedItem.DefaultItem(
                id = message.messageType,
                title = message.title,
                description = message.text,
                type = "",
                subtype = 0,
                ico = null,
                smallImage = null,
                conversationId = message.login,
                deepLink = "https://community.example/profil/${message.login}"
            )
        )
    }

    /**
     * Stores the message, then builds an in-app notification through a chain of gates. A
     * non-disappearing message stops when receiveMessage returns false, and disappearing messages
     * are never passed to receiveMessage. Display then needs the foreground, the PUSH_MESSAGE
     * preference (default true) and a successful contact lookup. Gifts and the sender id below get
     * their own items; all others become a MessageItem with grouped history.
     */
    private suspend fun handlePrivateMessage(message: PushMessage.PrivateMessage) {
        val pmMessage = message.toMessage()
        if (!message.disappearingMessage && !messenger.receiveMessage(message.senderId, pmMessage)) {
            return
        }
        if (!App.isForeground()) {
            return
        }

        val canShow =
            preferenceManager.awaitBoolean(NotificationSettings.PUSH_MESSAGE, true)
        if (!canShow) {
            return
        }

        // A failed or non-Success lookup drops the notification silently, although the message has
        // already been passed to receiveMessage.
        val contact = (ServiceLocator.contactRepository.getContact(message.senderId) as? FeatureResult.Success)?.data ?: return
        val notificationMessage = message.notificationMessage

        // The gift text follows the current user's isMale: the _m string when true, the _k string
        // otherwise.
        if (pmMessage.type == "gift") {
            val self = sessionClient.currentUser { true }
            notificationSink.onNotification(
                FeedItem.MessageItem(
                    "notificationPrivMessage",
                    context.getString(R.string.gift_notify_title),
                    if (self.isMale)
                        context.getString(R.string.gift_notify_message_m, pmMessage.senderLogin)
                    else
                        context.getString(R.string.gift_notify_message_k, pmMessage.senderLogin),
                    null,
                    null,
                    contact.avatar?.let { fromUri(it) },
                    message.senderLogin,
                    "https://community.example/talk/${message.senderLogin}",
                    fromResource(R.drawable.ic_notification_gift),
                    message.senderId
                )
            )
            return
        } else if (pmMessage.senderId == 14002897) {
            // Messages from this sender go out as star club notifications
            notificationSink.onNotification(
                FeedItem.DefaultItem(
                    "notificationPrivMessage",
                    message.senderLogin,
                    notificationMessage ?: message.body,
                    "star",
                    subtype = 0,
                    ico = null,
                    smallImage = contact.avatar?.let { fromUri(it) },
                    conversationId = message.senderLogin,
                    deepLink = "https://community.example/klubgwiazd",
                    integerId = message.senderId,
                    group = NotifyChannel.STAR
                )
            )
            return
        }

        // Without a notification text, take up to 5 stored incoming text messages
        // with status 2 from this sender
        val grouped = buildList<Pair<String, Long>> {
            // Example: with no notification text and stored texts A, B, C from this sender, the
            // item lists A, B and C with their datetimes, in the order getMessages returns them.
            if (notificationMessage == null) {
                val recent = withContext(Dispatchers.IO) {
                    AppDatabase.getDatabase(context)
                        .messageBufferDao()
                        .getMessages(message.senderId).filterIsInstance<pl.fenrira.core.models.MessageData>()
                        .filter { it.status == 2 &&
                                it.direction == "IN" &&
                                it.type == "text" &&
                                it.message != null }
                        .map { it.message!! to it.datetime }
                        .take(5)
                }
                addAll(recent)
            } else {
                // With a notification text, only that single line is listed, paired with the push
                // message id.
                add(notificationMessage to pmMessage.id)
            }

            // Fallback – the plain push text if nothing else available
            if (isEmpty())
                // Reached only when the database branch yields nothing, since the other branch
                // always adds one entry.
                add(pmMessage.body!! to pmMessage.id)
        }

        // The visible description prefers notificationMessage and falls back to the body, while
        // grouped carries the history list.
        notificationSink.onNotification(
            FeedItem.MessageItem(
                "notificationPrivMessage",
                message.senderLogin,
                notificationMessage ?: message.body,
                null,
                null,
                contact.avatar?.let { fromUri(it) },
                message.senderLogin,
                "https://community.example/talk/${message.senderLogin}",
                integerId = message.senderId,
                messages = grouped
            )
        )
    }

    /**
     * Shows a server-defined notification, subject to a foreground rule and a preference.
     */
    private suspend fun handleMiscellaneous(message: PushMessage.Miscellaneous) {
        // Shows only when the foreground state differs from onlyWhenBackground: with
        // onlyWhenBackground true it shows in the background only, with false in the foreground
        // only.
        if (App.isForeground() == message.onlyWhenBackground) {
            return
        }

        // "NewPair" is gated by PUSH_MESSAGE like private messages; other names use their
        // category's Channels key and count as shown when the category is null or unmapped.
        val canShow = if (message.name != "NewPair") {
            message.category?.let { Channels.channels[it] }
                ?.let { preferenceManager.awaitBoolean(it, true) } ?: true
        } else {
            preferenceManager.awaitBoolean(NotificationSettings.PUSH_MESSAGE, true)
        }
        if (!canShow) {
            return
        }

        notificationSink.onNotification(
            FeedItem.DefaultItem(
                id = message.name,
                title = message.title,
                description = message.message,
                type = "custom",
                subtype = 0,
                ico = null,
                smallImage = message.avatarUrl?.let { fromUri(it) },
                conversationId = message.userLogin,
                deepLink = message.target,
                bigImage = message.imageUrl?.let { fromUri(it) },
                group = resolveChannel(message)
            )
        )
    }

    /**
     * Foreground only; a null title returns from inside the constructor call, so no item is sent.
     */
    private fun handleRegistrationReminder(message: PushMessage.RegistrationReminder) {
        if (!App.isForeground()) {
            return
        }
        notificationSink.onNotification(
            FeedItem.DefaultItem(
                id = message.name,
                title = message.title ?: return,
                description = message.text,
                type = message.name,
                subtype = 0,
                ico = null,
                smallImage = fromResource(R.drawable.ic_notification_renlabex),
                conversationId = null,
                deepLink = null
            )
        )
    }

    /**
     * Foreground only; the small image comes from message.ico and the deep link is built from
     * message.login.
     */
    private fun handleTipSent(message: PushMessage.TipSent) {
        if (!App.isForeground()) {
            return
        }
        notificationSink.onNotification(
            FeedItem.DefaultItem(
                id = message.messageType,
                title = message.title,
                description = message.text,
                type = "",
                subtype = 0,
                ico = null,
                smallImage = fromUri(message.ico),
                conversationId = message.login,
                deepLink = "https://community.example/kamerka/${message.login}"
            )
        )
    }

    /**
     * Needs a stored user with a positive id; otherwise keep-alive is not started.
     */
    private fun handleStartKeepAlive() {
        val user = Session.getCurrentUser(context)
        if (user == null) {
            return
        }
        if (user.id <= 0) {
            return
        }
        // timestampResumption is cleared and saved before start, so keep-alive begins from the
        // reset value.
        user.timestampResumption = 0
        Session.setCurrentUser(user, context)
        keepAliveManager.start()
    }

    /**
     * Stops without checking any session state.
     */
    private fun handleStopKeepAlive() {
        keepAliveManager.stop()
    }

    /**
     * A null status skips the refresh.
     */
    private suspend fun handleVerifyAccount(message: PushMessage.VerifyAccount) {
        val flags = message.status ?: return
        // Tests bit 0x100 of status: 0x101 gives true, 0x001 gives false. Infix and binds tighter
        // than !=, so the mask is applied before the comparison.
        val hasBadge = flags and 0x100 != 0
        verifiedClient.refresh(hasBadge)
    }

    /**
     * Must run in a coroutine. Suspending handlers finish before it returns, but
     * handleTipPayment's work continues in GlobalScope. Unknown only logs a warning, so
     * unrecognised payloads change nothing.
     */
    suspend fun onMessageReceived(params: Map<String, String>) {
        Logger2.tag("PushService").log("onMessageReceived $params")
        // Parsing uses the injected Gson, which defaults to a new Gson().
        val message = PushMessage.from(params, jsonConverter)

        when (message) {
            is PushMessage.StarInvite -> handleStarInvite(message)
            is PushMessage.PhotoUploaded -> handlePhotoUploaded(message)
            is PushMessage.LastPhotoUploaded -> handleLastPhotoUploaded(message)
            is PushMessage.StopKeepAlive -> handleStopKeepAlive()
            is PushMessage.StartKeepAlive -> handleStartKeepAlive()
            is PushMessage.Star -> handleStar(message)
            is PushMessage.PrivateMessage -> handlePrivateMessage(message)
            is PushMessage.InviteFriends -> handleInviteFriends(message)
            is PushMessage.TipPayment -> handleTipPayment(message)
            is PushMessage.TipSent -> handleTipSent(message)
            is PushMessage.Miscellaneous -> handleMiscellaneous(message)
            is PushMessage.RegistrationReminder -> handleRegistrationReminder(message)
            is PushMessage.VerifyAccount -> handleVerifyAccount(message)
            is PushMessage.FilterUpdate -> handleFilterUpdate(message)
            is PushMessage.Logout -> handleLogout(message)
            is PushMessage.Unknown -> Logger2.tag("PushService")
                .warn("Unknown push message type for params: $params")
        }
    }

    /**
     * Sends the token with provider.platformName only when the stored user id is positive; the
     * response is awaited but not inspected.
     */
    suspend fun registerDevice(token: String, provider: PushProvider) {
        // Only the first six characters of the token are logged.
        Logger2.tag("PushService").log("registerDevice $provider: ${token.slice(0..5)}...")
        val user = Session.getCurrentUser(context)
        if (user.id <= 0) {
            return
        }
        (ApiClient2.getInstance().api.registerDevice(
            token, provider.platformName
        ) as retrofit2.Call<ApiResponse?>).await()
    }

    /**
     * Callback contract for obtaining a push token: run reports either a token with its provider
     * or an error.
     */
    interface Launcher {
        fun run(onTokenReceived: (String, PushProvider) -> Unit, onTokenError: (Throwable) -> Unit)
    }
}
