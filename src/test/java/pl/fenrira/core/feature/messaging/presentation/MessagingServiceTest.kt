package pl.fenrira.core.feature.messaging.presentation

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ServiceController
import pl.fenrira.core.models.MessageData
import pl.fenrira.core.utils.AppDatabase
import standin.socket.SocketStandIn
import start.StartRunner
import start.awaitOnMainLooper
import start.signIn
import pl.fenrira.core.utils.ServerClock
import pl.fenrira.core.utils.TimeLogger
import pl.fenrira.core.utils.interfaces.SyncTask
import socket.manager.SessionSource
import socket.manager.SocketManager
import socket.manager.SocketSession

/** While the messaging service runs, a private message sent to the user is kept in the app's database. */
@RunWith(StartRunner::class)
class MessagingServiceTest {
    /** The signed-in user's socket client, connected; it keeps that session when it connects again after another signs in. */
    private fun connectedClient(io: CoroutineScope): SocketManager {
        val session = SessionSource(RuntimeEnvironment.getApplication()).read()
        val client = SocketManager(object : SocketSession.SessionProvider { override suspend fun fetch() = session }, object : SyncTask {
            override fun start() {}
            override fun stop() {}
            override suspend fun sync() {}
        }, TimeLogger(ServerClock))
        io.launch { client.resolve("pw").collect { } }   // a subscriber keeps the connection open
        val connected = io.async { client.state.first { it } }
        awaitOnMainLooper(15_000) { connected.isCompleted }
        return client
    }

    @Test
    fun aMessageReceivedWhileTheServiceRunsIsStored() {
        val io = CoroutineScope(Dispatchers.IO)
        var service: ServiceController<MessagingService>? = null
        try {
            SocketStandIn.start()
            val ewa = signIn("ewa_ms")
            val sender = connectedClient(io)
            val adam = signIn("adam_ms")
            service = Robolectric.buildService(MessagingService::class.java).create().startCommand(0, 1)

            val dao = AppDatabase.getDatabase(RuntimeEnvironment.getApplication()).messageBufferDao()
            fun stored() = runBlocking(Dispatchers.IO) { dao.getMessages(ewa.id) }.map { (it as MessageData).message }
            // sent again until the service's socket has joined and stores it
            awaitOnMainLooper(30_000) {
                io.launch { sender.fetchWithArgs("pw", arrayOf(JSONObject().put("temp_id", 1L).put("from", ewa.id)
                    .put("to", adam.id).put("message", "Cześć Adam").put("ulogin", ewa.login))) }
                Thread.sleep(300)
                stored().contains("Cześć Adam")
            }
        } finally {   // the service stops, and no socket.io polls stay open for the next tests
            service?.destroy(); io.cancel(); System.clearProperty("socket.host")
        }
    }

    /** Once the other side reads the talk, the socket says "received", and the messages sent to it are marked read. */
    @Test
    fun messagesSentToOneWhoReadThemAreMarkedRead() {
        val io = CoroutineScope(Dispatchers.IO)
        var service: ServiceController<MessagingService>? = null
        try {
            SocketStandIn.start()
            val ewa = signIn("ewa_rd")
            val ewaClient = connectedClient(io)
            val adam = signIn("adam_rd")
            service = Robolectric.buildService(MessagingService::class.java).create().startCommand(0, 1)
            val dao = AppDatabase.getDatabase(RuntimeEnvironment.getApplication()).messageBufferDao()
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
        } finally {
            service?.destroy(); io.cancel(); System.clearProperty("socket.host")
        }
    }
}
