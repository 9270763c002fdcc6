/*
 * Combines live chat into one flow of Message2 values. Public socket messages are parsed and
 * stored through the repository, and admin messages go straight to the output channel. Stored
 * messages reach the output only through the chat DAO observer, which sends each full list. If the
 * combined flow fails, stored chat messages are cleared on an IO coroutine.
 */
package app.cams

import app.comments.LiveTipRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.launch
import logging.Logger2
import messages.Message2
import org.json.JSONObject
import pl.fenrira.core.models.ChatMessage2
import pl.fenrira.core.models.node.CamsPayload
import pl.fenrira.core.utils.FragmentUtils.globalSerializer
import pl.fenrira.core.utils.interfaces.ExtendedFetcher
import pl.fenrira.core.utils.interfaces.responseParser

class ChatFeedImpl(
    private val client: ExtendedFetcher,
    private val camsRepository: LiveTipRepository
) : UnreadCountProvider {
    /**
     * The two launched collectors run as children of this channel flow while the DAO collection
     * keeps it open, so cancelling collection stops all three.
     */
    override fun getUnreadCount(roomId: Int): Flow<Message2> = channelFlow {
        launch {
            client.resolve("onPublicMessage")
                .mapNotNull(responseParser)
                .collect(PublicMessageHandler(camsRepository))
        }
        launch {
            client.resolve("onAdminMessage")
                .mapNotNull(responseParser)
                .collect(AdminMessageHandler(this@channelFlow))
        }
        (camsRepository.chatDao.observeAll() as Flow<List<ChatMessage2>>).collect(HistoryCollector(this))
    }.catch {
        // On failure the stored chat messages are cleared in the background
        GlobalScope.launch(Dispatchers.IO) {
            // The catch block neither emits nor rethrows, so downstream sees a normal completion
            // after a failure.
            camsRepository.clearChatMessages()
        }
    }

    private class PublicMessageHandler(private val camsRepository: LiveTipRepository) : FlowCollector<JSONObject> {
        override suspend fun emit(value: JSONObject) = handleMessage(value)

        private suspend fun handleMessage(json: JSONObject) {
            try {
                // A payload that fails to parse or insert is logged and skipped, so the
                // public-message collector keeps running.
                camsRepository.insertChatMessage(ChatMessage2.fromJson(json))
            } catch (e: Exception) {
                Logger2.logError(e)
            }
        }
    }

    private class AdminMessageHandler(private val producer: ProducerScope<Message2>) : FlowCollector<JSONObject> {
        override suspend fun emit(value: JSONObject) = handleAdminMessage(value)

        private fun handleAdminMessage(json: JSONObject?) {
            // A null object or any deserialization error yields null, which drops the message.
            val msg = runCatching {
                json?.let { globalSerializer.fromJson(it.toString(), CamsPayload.AdminMessage::class.java) }
            }.getOrNull() ?: return
            // trySend never suspends; a value the channel cannot accept is dropped.
            producer.trySend(Message2.Admin(msg.userId, msg.message))
        }
    }

    private class HistoryCollector(private val producer: ProducerScope<Message2>) : FlowCollector<List<ChatMessage2>> {
        override suspend fun emit(value: List<ChatMessage2>) {
            // Each emission carries the whole stored list, not only new rows.
            producer.trySend(Message2.Public(value))
        }
    }
}
