package pl.fenrira.core.services

import android.os.Looper
import chatevents.ChatPublicMessageSendEvent
import com.squareup.otto.Subscribe
import events.ChatAuthTokenEvent
import java.time.Duration
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import start.StartRunner
import start.signIn
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pl.fenrira.core.events.chat.ChatRoomJoinEvent
import pl.fenrira.core.sync.GetChatHashTask
import pl.fenrira.core.utils.EventBus2
import standin.api.ApiStandIn
import standin.chat.ChatStandIn

@RunWith(StartRunner::class)
class ChatRoomTest {
    private val context = RuntimeEnvironment.getApplication()
    private val tokens = ArrayList<ChatAuthTokenEvent>()
    private val joins = ArrayList<ChatRoomJoinEvent>()

    @Subscribe fun onToken(event: ChatAuthTokenEvent) { tokens.add(event) }
    @Subscribe fun onJoin(event: ChatRoomJoinEvent) { joins.add(event) }

    /** The API client is kept statically for the first application made; each test has its own. */
    /** Runs the main looper, where the bus delivers, until [done]. */
    private fun await(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10)); Thread.sleep(10)
        }
        assertTrue(done())
    }

    /** Logs [login] in, fetches a chat pass for [room] as the service does, and connects a chat client of its own with it. */
    private fun join(login: String, room: String): SmartFoxClient {
        signIn(login, "m")
        val client = Robolectric.buildService(SmartFoxClient::class.java).create().get()
        // The bus takes the producers of one chat client only: the test hands each client its own events.
        EventBus2.getDefault().unregister(client)
        GetChatHashTask(context).execute(room)
        await { tokens.isNotEmpty() }
        val joined = joins.size
        client.onChatAuthTokenEvent(tokens.removeAt(0))
        await { joins.size > joined }
        return client
    }

    private fun sees(client: SmartFoxClient, from: String, text: String) =
        client.produceChatMessagesListProvideEvent().messages.any { it.senderLogin == from && it.body == text }

    @Test
    fun twoClientsJoinARoomAndSeeEachOthersPublicMessage() {
        ApiStandIn.start()
        ChatStandIn.start()
        EventBus2.getDefault().register(this)
        try {
            val adam = join("adam_chat", "Glowny")
            val bartek = join("bartek_chat", "Glowny")
            adam.onChatPublicMessageSendEvent(ChatPublicMessageSendEvent("Cześć Bartek"))
            await { sees(bartek, "adam_chat", "Cześć Bartek") }
        } finally {
            EventBus2.getDefault().unregister(this)
        }
    }
}
