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
    @Test
    fun aMessageReceivedWhileTheServiceRunsIsStored() {
        val io = CoroutineScope(Dispatchers.IO)
        var service: ServiceController<MessagingService>? = null
        try {
            SocketStandIn.start()
            val ewa = signIn("ewa_ms")
            // ewa's client keeps her session when it connects again after adam signs in
            val session = SessionSource(RuntimeEnvironment.getApplication()).read()
            val sender = SocketManager(object : SocketSession.SessionProvider { override suspend fun fetch() = session }, object : SyncTask {
                override fun start() {}
                override fun stop() {}
                override suspend fun sync() {}
            }, TimeLogger(ServerClock))
            io.launch { sender.resolve("pw").collect { } }   // a subscriber keeps the connection open
            val connected = io.async { sender.state.first { it } }
            awaitOnMainLooper(15_000) { connected.isCompleted }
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
}
