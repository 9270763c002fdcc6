package pl.fenrira.core.feature.messaging.presentation

import app.database.dao.MessageBuffer
import contactlist.model.Contact
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ServiceController
import pl.fenrira.core.models.MessageData
import pl.fenrira.core.models.MessageDiffData
import pl.fenrira.core.models.User
import pl.fenrira.core.utils.AppDatabase
import pl.fenrira.core.utils.ServiceLocator
import standin.socket.SocketStandIn
import start.StartRunner
import start.awaitConnected
import start.awaitOnMainLooper
import start.signIn
import start.socketClient
import socket.manager.SocketManager

/** While the messaging service runs, a private message sent to the user is kept in the app's database. */
@RunWith(StartRunner::class)
class MessagingServiceTest {
    private val io = CoroutineScope(Dispatchers.IO)

    /**
     * Ewa signed in with her socket client connected (it keeps her session when adam signs in after her), then adam signed in
     * with the messaging service started: [case] gets ewa, her client, adam and the app's message DAO.
     */
    private fun ewaConnected(ewaLogin: String, adamLogin: String, case: (User, SocketManager, User, MessageBuffer) -> Unit) {
        var service: ServiceController<MessagingService>? = null
        try {
            SocketStandIn.start()
            val ewa = signIn(ewaLogin)
            val client = socketClient(ewa.sid).awaitConnected(io)
            val adam = signIn(adamLogin)
            service = Robolectric.buildService(MessagingService::class.java).create().startCommand(0, 1)
            case(ewa, client, adam, AppDatabase.getDatabase(RuntimeEnvironment.getApplication()).messageBufferDao())
        } finally {   // the service stops, and no socket.io polls stay open for the next tests
            service?.destroy(); io.cancel(); System.clearProperty("socket.host")
        }
    }

    @Test
    fun aMessageReceivedWhileTheServiceRunsIsStored() = ewaConnected("ewa_ms", "adam_ms") { ewa, sender, adam, dao ->
        fun stored() = runBlocking(Dispatchers.IO) { dao.getMessages(ewa.id) }.map { (it as MessageData).message }
        // sent again until the service's socket has joined and stores it
        awaitOnMainLooper(30_000) {
            io.launch { sender.fetchWithArgs("pw", arrayOf(JSONObject().put("temp_id", 1L).put("from", ewa.id)
                .put("to", adam.id).put("message", "Cześć Adam").put("ulogin", ewa.login))) }
            Thread.sleep(300)
            stored().contains("Cześć Adam")
        }
    }

    /** A client that disconnects, as a log-out disconnects the app's, leaves its socket. */
    @Test
    fun aClientThatDisconnectsLeavesItsSocket() = ewaConnected("ewa_dc", "adam_dc") { _, ewaClient, _, _ ->
        ewaClient.disconnect()
        awaitOnMainLooper(15_000) { !ewaClient.state.value }
    }

    /** Once the other side reads the talk, the socket says "received", and the messages sent to it are marked read. */
    @Test
    fun messagesSentToOneWhoReadThemAreMarkedRead() = ewaConnected("ewa_rd", "adam_rd") { ewa, ewaClient, adam, dao ->
        // adam's message to ewa, kept as sent (not yet read), as the send queue keeps it
        runBlocking(Dispatchers.IO) { dao.insertMessage(MessageData().apply { userId = ewa.id; datetime = 1_000L; message = "Hej"
            type = MessageData.Type.TEXT; direction = MessageData.Direction.OUT; status = MessageData.Status.UNREAD }) }
        fun status() = runBlocking(Dispatchers.IO) { (dao.getMessages(ewa.id).single() as MessageData).status }
        // sent again until the service's socket has joined and gets it
        awaitOnMainLooper(30_000) {
            io.launch { ewaClient.fetchWithArgs("received", arrayOf(JSONObject().put("to", adam.id))) }
            Thread.sleep(300)
            status() == MessageData.Status.READ
        }
    }

    /**
     * A text waiting in the send queue goes out on the socket and is then kept as sent (not yet
     * read).
     */
    @Test
    fun aTextWaitingInTheSendQueueIsSent() = ewaConnected("ewa_sq", "adam_sq") { ewa, _, _, dao ->
        // ewa is one of adam's contacts, as the contact list keeps her
        runBlocking(Dispatchers.IO) { ServiceLocator.contactRepository.updateContact(Contact(ewa.id, ewa.login, null, 0, 0L, false, 0, 0, false, true)) }
        // the row the app's send leaves for the queue: a text to send (action 1, status sending)
        val queued = MessageDiffData().apply { userId = ewa.id; datetime = 2_000L; message = "Do jutra"
            type = MessageData.Type.TEXT; direction = MessageData.Direction.OUT; status = MessageData.Status.SENDING; action = 1 }
        runBlocking(Dispatchers.IO) { AppDatabase.getDatabase(RuntimeEnvironment.getApplication()).viewsCleanupDao().insertMessages(listOf(queued)) }
        awaitOnMainLooper(30_000) {
            Thread.sleep(300)
            runBlocking(Dispatchers.IO) { dao.getMessages(ewa.id) }.any { (it as MessageData).message == "Do jutra" && it.status == MessageData.Status.UNREAD }
        }
    }
}
