/*
 * Merges several live sources into one stream of in-app feed items for the signed-in user. A flow
 * keyed on the session user's id and gender restarts a channel flow for each new user. That flow
 * first builds the per-user text sources and then runs four concurrent listeners: socket pushes
 * parsed from JSON, photo upload results, unaccepted gifted stars from the local database, and a
 * 15-second ticker that marks notifications read on the server. Parsing keeps only the
 * highest-priority entry of each push and maps it to a message, decision or default item. The
 * upload and star listeners record what they already sent so repeats are skipped.
 */
package pl.fenrira.core.notification.internal.data

import android.app.Application
import androidx.annotation.Keep
import androidx.lifecycle.asFlow
import app.contract.RequestFactory
import app.contract.UploadKeys
import app.feed.FeedItem
import app.feed.FeedItem.DecisionItem
import app.feed.FeedItem.DefaultItem
import app.feed.FeedItem.MessageItem
import app.feed.FeedItem.MiscItem
import app.feed.FeedItem.StarClub as StarClubItem
import feed.FeedProvider
import resources.R
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChangedBy
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.lang.reflect.Type
import logging.Logger2
import pl.fenrira.core.extensions.jsonOf
import pl.fenrira.core.extensions.tickerFlow
import pl.fenrira.core.models.CountableData
import pl.fenrira.core.models.DecisionSymbol
import pl.fenrira.core.models.GiftedStar
import pl.fenrira.core.models.User
import pl.fenrira.core.models.node.NotificationDto
import pl.fenrira.core.sync.upload.FileResult
import pl.fenrira.core.sync.upload.UploadResult
import pl.fenrira.core.ui.interfaces.fromUri
import pl.fenrira.core.utils.AppDatabase
import pl.fenrira.core.utils.interfaces.AsyncRequest
import pl.fenrira.core.utils.interfaces.ExtendedFetcher
import pl.fenrira.core.utils.interfaces.NotificationSettings
import pl.fenrira.core.utils.interfaces.SessionRepository
import pl.fenrira.core.utils.interfaces.awaitBoolean

/**
 * Implements FeedProvider through get(); the two text sources below are assigned inside the
 * notifications flow, so parseNotification only works while that flow is running for a user.
 */
internal class InternalNotificationProvider(
    private val application: Application,
    private val sessionClient: SessionRepository,
    private val socketClient: ExtendedFetcher,
    private val preferenceManager: AsyncRequest,
    private val fileUploader: RequestFactory,
    private val defaultNotificationContentFactory: ActivityNotificationContent.ActivityNotificationContentFactory,
    private val messageNotificationContentFactory: MessageNotificationContent.MessageNotificationContentFactory
) : FeedProvider {

    /**
     * Reading either field before the flow has started for a nonzero user id throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var defaultNotificationContent: NotificationTextSource
    private lateinit var messageNotificationContent: NotificationTextSource

    private val gson = Gson()

    private val database = AppDatabase.getDatabase(application)

    /**
     * Keying on the list of id and gender means changes to other user fields do not restart
     * anything. transformLatest cancels the previous user's channel flow and all four listeners.
     * User id 0 emits nothing, so a signed-out session yields an empty stream until a real user
     * arrives.
     */
    private val notifications =
        sessionClient.data
            .map { it.user }
            .distinctUntilChangedBy { listOf(it.id, it.gender) }
            .transformLatest { user ->
                if (user.id == 0) return@transformLatest
                emitAll(
                    channelFlow {
                        defaultNotificationContent = defaultNotificationContentFactory.create(user)
                        // The message source wraps the default source, so the default one must be
                        // created first.
                        messageNotificationContent = messageNotificationContentFactory.create(defaultNotificationContent)
                        launch {
                            // Each push is an argument array; only a String first element is
                            // parsed, while other types are logged and dropped and empty arrays
                            // are dropped silently.
                            socketClient.resolve("sendNotify2").flowOn(Dispatchers.Default).mapNotNull {
                                if (it.isNotEmpty()) {
                                    val value = it[0]
                                    if (value is String) {
                                        parseNotification(user, value)
                                    } else {
                                        Logger2.log("Unknown format, value=$value")
                                        null
                                    }
                                } else {
                                    null
                                }
                            }.collectLatest {
                                // The in-app setting is read for each item and defaults to true
                                // when unset; trySend does not suspend, so an item is lost if the
                                // channel cannot take it.
                                if (preferenceManager.awaitBoolean(NotificationSettings.IN_APP_INTERNAL, true)) {
                                    trySend(it)
                                }
                            }
                        }
                        launch {
                            fileUploader.lookup(UploadKeys.encode(user.login)).flowOn(Dispatchers.Default).collect {
                                if (it is UploadResult.Success) {
                                    // lastUploadId lives in the companion object, so it is shared
                                    // by all instances and survives user changes. It is updated
                                    // only after a successful send, so a result that failed to
                                    // send is offered again on its next emission.
                                    if (it.id != lastUploadId) {
                                        if (trySend(generateUploadNotification(user, it.data)).isSuccess) {
                                            lastUploadId = it.id
                                        }
                                    }
                                }
                            }
                        }
                        launch {
                            // Takes the first star that is not accepted and still has a nonzero
                            // notification id; distinctUntilChangedBy stops the same star from
                            // being sent twice while its database write is pending.
                            database.giftedStarDao().getAll().asFlow()
                                .mapNotNull { it.firstOrNull { it.accepted == false && it.notificationId != 0 } }
                                .distinctUntilChangedBy { it.notificationId }
                                .collectLatest {
                                    if (trySend(generateGiftedStarNotification(it)).isSuccess) {
                                        // Clear the notification id so the star is not announced again
                                        withContext(Dispatchers.IO) {
                                            // The rewritten row has notificationId 0, so it no
                                            // longer passes the filter above on the next database
                                            // emission.
                                            database.giftedStarDao().insert(it.copy(notificationId = 0))
                                        }
                                    }
                                }
                        }
                        launch {
                            // Periodically mark the user's notifications as read
                            tickerFlow(15000L) {
                                // A timeout is ignored and any other failure is logged, so the
                                // ticker keeps running; cancellation still ends this listener.
                                try {
                                    // Uses the user id captured by this flow, so after a user
                                    // change the old ticker is cancelled with its channel flow.
                                    socketClient.fetchWithArgs("notify", arrayOf(jsonOf("to" to user.id, "mode" to "read")))
                                } catch (e: TimeoutCancellationException) {
                                } catch (e: CancellationException) {
                                    // TimeoutCancellationException extends CancellationException,
                                    // so its catch must stay above this one or timeouts would stop
                                    // the ticker.
                                    throw e
                                } catch (e: Exception) {
                                    Logger2.error(e)
                                }
                            }.launchIn(this)
                        }
                    }
                )
            }

    /**
     * Returns a cold flow, so each collector runs its own set of listeners and reassigns the
     * shared text sources.
     */
    override fun get(): Flow<FeedItem> = notifications

    /**
     * Returns null when the JSON cannot be parsed or the map is empty; otherwise only one entry of
     * the map becomes an item.
     */
    private fun parseNotification(user: User, value: String): FeedItem? {
        val map = Delegate.parseMap(gson, value) ?: return null
        // For example, with a message entry and a decision entry lacking subtypes, the decision
        // (priority 2) beats the message (priority 1).
        val data = map.values.sortByPriority().firstOrNull() ?: return null
        val notification = data.data
        // The display name falls back to the login, then to a question mark.
        val xuser = notification.name ?: notification.login ?: "?"
        if (notification.type == "message") {
            // A missing message type is treated as "text" for both the title and the body.
            val messageType = notification.messageType ?: "text"
            val source = messageNotificationContent.buildTitle(messageType)
            val subsource = MessageNotificationContent.serializeType(
                messageType, notification.disappearingMessage
            )
            // The generated text wins here and the server message is only the fallback, the
            // reverse of the default item below.
            val text = messageNotificationContent.buildMessage(
                subsource, xuser, notification.gender, data.total
            ) ?: notification.message
            return MessageItem(
                id = "__internal:message",
                title = source,
                description = text,
                subtype = messageType,
                ico = null,
                smallImage = notification.avatar?.let { fromUri(it) },
                conversationId = notification.login,
                deepLink = notification.href ?: notification.login?.let { "https://community.example/talk/$it" },
                bigImage = null
            )
        }
        // A decision needs both subtypes positive. A null message, an unparseable symbol or any
        // other failure while building the item is swallowed, and the entry falls through to a
        // default item.
        if (isDecision(data)) {
            try {
                return DecisionItem(
                    id = "__internal:match",
                    description = notification.message!!,
                    ico = null,
                    conversationId = notification.login,
                    deepLink = null,
                    bigImage = user.avatar64?.let { fromUri(it) },
                    smallImage = notification.avatar?.let { fromUri(it) },
                    userSymbol = DecisionSymbol.parse(notification.mySubtype)!!,
                    symbol = DecisionSymbol.parse(notification.subtype)!!
                )
            } catch (e: Exception) {
            }
        }
        // Here the server-supplied message is preferred, and the text is only generated when that
        // message is null.
        return DefaultItem(
            id = "__internal:${notification.type}",
            title = defaultNotificationContent.buildTitle(notification.type),
            description = notification.message ?: defaultNotificationContent.buildMessage(
                notification.type, xuser, notification.gender, data.total
            ),
            type = notification.type,
            subtype = notification.subtype,
            ico = null,
            smallImage = notification.avatar?.let { fromUri(it) },
            conversationId = notification.login,
            deepLink = notification.href,
            bigImage = notification.image?.let { fromUri(it) }
        )
    }

    /**
     * Builds the star item from the sender's login, avatar and day count, and carries the star id
     * so the item can refer back to it.
     */
    private fun generateGiftedStarNotification(subtype: GiftedStar): StarClubItem {
        return StarClubItem(
            id = "\$__internal:star",
            title = application.getString(R.string.notify_star_label),
            description = application.getString(R.string.solnotix_giftedstar_text, subtype.senderLogin, subtype.days),
            ico = null,
            smallImage = fromUri(subtype.senderAvatar),
            conversationId = subtype.senderLogin,
            starId = subtype.id
        )
    }

    /**
     * For example, five files with two error messages give success 3 and failures 2. That produces
     * the error item, titled with the plural for 2 and still listing all five file names.
     */
    private fun generateUploadNotification(user: User, files: List<FileResult>): MiscItem {
        val items = files.map { it.fileName }
        // items has one name per file, so items.size equals files.size.
        val success = items.size - files.count { it.errorMessage != null }
        val failures = files.size - success
        return if (failures > 0) {
            MiscItem(
                id = "__internal:upload:error",
                title = application.resources.getQuantityString(R.plurals.num_of_upload_failed_photos, failures, failures),
                description = null,
                conversationId = user.login,
                hasPhotos = true,
                photoUploaded = items
            )
        } else {
            // hasPhotos is true only in the error branch, while the success branch reports the
            // count in its description.
            MiscItem(
                id = "__internal:upload:success",
                title = application.getString(R.string.upload_success),
                description = application.resources.getQuantityString(R.plurals.num_of_upload_successful_photos, items.size, items.size),
                conversationId = user.login,
                hasPhotos = false,
                photoUploaded = items
            )
        }

    }

    @Keep
    private class Delegate(val data: JsonObject, val count: Int) {
        companion object {
            /**
             * The type token tells Gson to deserialize the outer JSON as a map from string keys to
             * Delegate.
             */
            private val typeToken: Type = object : TypeToken<Map<String, pl.fenrira.core.notification.internal.data.InternalNotificationProvider.Delegate>>() {}.type

            /**
             * Parses in two steps: first the outer map, then each raw data object into
             * NotificationDto. Any exception in either step is logged, and the whole map becomes
             * null rather than partial.
             */
            fun parseMap(gson: Gson, json: String) = try {
                val rawData: Map<String, Delegate> = gson.fromJson(json, typeToken)
                rawData.mapValues { (_, value) ->
                    CountableData<NotificationDto>(gson.fromJson<NotificationDto>(value.data, NotificationDto::class.java), value.count)
                }
            } catch (e: Exception) {
                Logger2.error(e)
                null
            }
        }
    }

    companion object {

        /**
         * Being in the companion object, this value lasts for the life of the process and is
         * shared by every provider instance.
         */
        private var lastUploadId: String? = null

        /**
         * Uses the same condition that gives priority 3 in PriorityComparator.
         */
        private fun isDecision(data: CountableData<NotificationDto>): Boolean {
            return data.data.type == "decision" && data.data.subtype > 0 && data.data.mySubtype > 0
        }

        private fun Collection<CountableData<NotificationDto>>.sortByPriority() = sortedWith(PriorityComparator())

        private class PriorityComparator : Comparator<CountableData<NotificationDto>> {
            override fun compare(
                o1: CountableData<NotificationDto>,
                o2: CountableData<NotificationDto>
            ): Int {
                // Swapping the arguments sorts in descending priority; sortedWith is stable, so
                // entries of equal priority keep the map's iteration order.
                return o2.data.priority().compareTo(o1.data.priority())
            }

            // Decisions with both subtypes positive rank 3, other decisions 2, messages 1 and
            // every other type 0.
            private fun NotificationDto.priority(): Int {
                return if (type == "decision") {
                    if (subtype > 0 && mySubtype > 0) 3 else 2
                } else if (type == "message") {
                    1
                } else {
                    0
                }
            }
        }

    }

}
