package socket.manager

import android.os.Looper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import org.json.JSONObject
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import start.StartRunner
import start.socketClient
import start.awaitConnected
import start.signIn
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pl.fenrira.core.models.User
import standin.api.ApiStandIn
import standin.socket.SocketStandIn

@RunWith(StartRunner::class)
class PrivateMessageSocketTest {
    private val context = RuntimeEnvironment.getApplication()
    private val io = CoroutineScope(Dispatchers.IO)

    /** Registers and logs in [login], saves the session as the app does, and connects a socket manager with it. */
    private fun connect(login: String): Pair<User, SocketManager> {
        val user = signIn(login)
        return user to socketClient().awaitConnected(io)
    }

    /** Runs the main looper (where the manager keeps its state), its clock going with real time, until [job] ends. */
    private fun <T> await(job: Deferred<T>): T {
        val end = System.currentTimeMillis() + 15_000
        while (!job.isCompleted && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10)); Thread.sleep(10)
        }
        @Suppress("DEPRECATION") return job.getCompleted()
    }

    @Test
    fun twoUsersExchangeAPrivateMessage() {
        ApiStandIn.start()
        SocketStandIn.start()
        val ola = connect("ola_pw")
        val ela = connect("ela_pw")
        for ((from, to, text) in listOf(Triple(ola, ela, "Cześć Ela"), Triple(ela, ola, "Cześć Ola"))) {
            val received = io.async { to.second.resolve("pw").first()[0] as JSONObject }
            await(io.async { delay(300) })   // the subscription attaches its listener to the socket
            await(io.async {
                from.second.fetchWithArgs("pw", arrayOf(JSONObject().put("temp_id", 1L).put("from", from.first.id)
                    .put("to", to.first.id).put("message", text).put("ulogin", from.first.login)))
            })
            val message = await(received)
            assertEquals(text, message.getString("message"))
            assertEquals(from.first.id, message.getInt("from"))
        }
    }
}
