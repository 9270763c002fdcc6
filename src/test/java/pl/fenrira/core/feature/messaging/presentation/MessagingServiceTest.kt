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
import pl.fenrira.core.models.MessageData
import pl.fenrira.core.utils.AppDatabase
import standin.socket.SocketStandIn
import start.StartRunner
import start.awaitOnMainLooper
import start.signIn
import start.socketClient

/** While the messaging service runs, a private message sent to the user is kept in the app's database. */
@RunWith(StartRunner::class)
class MessagingServiceTest {
    @Test
    fun aMessageReceivedWhileTheServiceRunsIsStored() {
        val io = CoroutineScope(Dispatchers.IO)
        val service = Robolectric.buildService(MessagingService::class.java)
        try {
            SocketStandIn.start()
            val ewa = signIn("ewa_ms")
            val sender = socketClient()
            io.launch { sender.resolve("pw").collect { } }   // a subscriber keeps the connection open
            val connected = io.async { sender.state.first { it } }
            awaitOnMainLooper(15_000) { connected.isCompleted }
            val adam = signIn("adam_ms")
            service.create().startCommand(0, 1)

            val dao = AppDatabase.getDatabase(RuntimeEnvironment.getApplication()).messageBufferDao()
            fun stored() = runBlocking(Dispatchers.IO) { dao.getMessages(ewa.id) }.map { (it as MessageData).message }
            // sent again until the service's socket has joined and stores it
            awaitOnMainLooper(15_000) {
                io.launch { sender.fetchWithArgs("pw", arrayOf(JSONObject().put("temp_id", 1L).put("from", ewa.id)
                    .put("to", adam.id).put("message", "Cześć Adam").put("ulogin", ewa.login))) }
                Thread.sleep(300)
                stored().contains("Cześć Adam")
            }
        } finally {   // no socket.io polls stay open for the next tests
            service.destroy(); io.cancel(); System.clearProperty("socket.host")
        }
    }
}
