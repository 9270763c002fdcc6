package pl.fenrira.core.ui.fragments

import android.app.PendingIntent
import android.database.Cursor
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import app.databinding.ProfileHeaderBinding3
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import pl.fenrira.core.events.pw.PwTalkOpenEvent
import pl.fenrira.core.feature.messaging.presentation.MessagingService
import pl.fenrira.core.models.PwTalk
import pl.fenrira.core.models.Session
import pl.fenrira.core.models.User
import pl.fenrira.core.services.NodeService
import pl.fenrira.core.ui.views.BottomNavigationView
import pl.fenrira.core.utils.EventBus2
import pl.renlabex.app.R
import pl.renlabex.app.ui.MainActivity
import socket.manager.SocketManager
import standin.api.ApiStandIn
import standin.socket.SocketStandIn
import start.StartRunner
import start.awaitConnected
import start.awaitOnMainLooper
import start.awaitShown
import start.receivePush
import start.registeredUser
import start.signIn
import start.socketClient

/** A conversation opened from the contacts list shows what the other user wrote, sends what is typed there (sending until the socket confirms it; a second text too; read once the other has read them), and shows an answer as it comes; a talk that shows texts tells their sender they are read. */
@RunWith(StartRunner::class)
class TalkFragmentTest {
    private val context = RuntimeEnvironment.getApplication()

    private fun find(view: View, test: (View) -> Boolean): View? = if (test(view)) view
        else (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it), test) } }

    private val io = CoroutineScope(Dispatchers.IO)
    private val inbox = ArrayList<JSONObject>()   // the pw messages ewa's socket client receives

    /** Both stand-ins run, [adamLogin] is registered and [ewaLogin]'s socket client (on her own session, as her device has it: a reconnect does not read adam's) is connected. */
    private fun ewaConnected(adamLogin: String, ewaLogin: String): Pair<User, SocketManager> {
        ApiStandIn.start()
        SocketStandIn.start()
        val adam = registeredUser(adamLogin, "m")
        val ewa = socketClient(registeredUser(ewaLogin).sid).awaitConnected(io) { synchronized(inbox) { inbox.add(it[0] as JSONObject) } }
        return adam to ewa
    }

    /** [this] client's private message [text] to [to], sent in [io]. */
    private fun SocketManager.writes(to: User, text: String) = io.async { fetchWithArgs("pw", arrayOf(JSONObject().put("temp_id", 1L).put("to", to.id).put("message", text))) }

    /** The direction (1 in, 2 out) or status of the message row that [this] talk's list shows with [text]; null while there is none. */
    private fun TalkFragment.shown(text: String, column: String = "direction"): Int? {
        val rows = requireView().findViewById<ListView>(pl.fenrira.core.R.id.messageList)!!.adapter
        return (0 until rows.count).firstNotNullOfOrNull { i -> (rows.getItem(i) as? Cursor)?.takeIf {
            it.getString(it.getColumnIndexOrThrow("body")) == text }?.run { getInt(getColumnIndexOrThrow(column)) } }
    }

    /** The status line of the row that [this] talk's list shows with [text], as its adapter makes the row. */
    private fun TalkFragment.statusLine(text: String): String {
        val list = requireView().findViewById<ListView>(pl.fenrira.core.R.id.messageList)!!
        val i = (0 until list.adapter.count).first { i -> (list.adapter.getItem(i) as? Cursor)?.run { getString(getColumnIndexOrThrow("body")) == text } == true }
        return list.adapter.getView(i, null, list).findViewById<TextView>(pl.fenrira.core.R.id.txStatus)!!.text.toString()
    }

    /** The tap action of the app's first notification that has one (a message's group summary may come first, without one). */
    private fun notificationTap(): PendingIntent {
        val notifications = shadowOf(context.getSystemService(android.app.NotificationManager::class.java))
        awaitOnMainLooper(15_000) { notifications.allNotifications.any { it.contentIntent != null } }
        return notifications.allNotifications.first { it.contentIntent != null }.contentIntent
    }

    @Test
    fun aConversationFromTheContactsShowsSendsAndReceivesTexts() {
        val (adam, ewa) = ewaConnected("adam_talk", "ewa_talk")
        val first = ewa.writes(adam, "Cześć Adam")
        awaitOnMainLooper(15_000) { first.isCompleted }
        var service: ServiceController<NodeService>? = null
        var messaging: ServiceController<MessagingService>? = null
        try {
            Session.setCurrentUser(adam.apply { password = "tajne1" }, context)   // as the app's log-in keeps it: MainActivity runs the syncs
            val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            val bottom = activity.findViewById<BottomNavigationView>(R.id.bottom_navigation)!!
            awaitOnMainLooper(15_000) { bottom.findItemView(R.id.destination_contacts) != null }
            bottom.findItemView(R.id.destination_contacts)!!.performClick()
            val row = { find(activity.findViewById(R.id.fragment_container)!!) { DataBindingUtil.getBinding<ViewDataBinding>(it) is ProfileHeaderBinding3 } }
            awaitOnMainLooper(15_000) { row() != null }
            row()!!.performClick()
            val talk = activity.awaitShown<TalkFragment>()
            awaitOnMainLooper(15_000) { talk.shown("Cześć Adam") != null }
            assertEquals(1, talk.shown("Cześć Adam"))
            // Android runs the socket service the app started (Robolectric only records the start)
            val node = generateSequence { shadowOf(context).nextStartedService }.first { it.component?.className == NodeService::class.java.name }
            service = Robolectric.buildService(NodeService::class.java, node).create().startCommand(0, 1)
            awaitOnMainLooper(15_000) { NodeService.isAppInBackground() }   // the socket client's state: connected
            talk.requireView().findViewById<EditText>(pl.fenrira.core.R.id.talk_editor)!!.setText("Dzień dobry")
            talk.requireView().findViewById<View>(pl.fenrira.core.R.id.talk_send)!!.performClick()
            awaitOnMainLooper(15_000) { synchronized(inbox) { inbox.any { it.getString("message") == "Dzień dobry" && it.getInt("from") == adam.id } } }
            awaitOnMainLooper(15_000) { talk.shown("Dzień dobry") != null }   // the talk's list reloads after the send
            assertEquals(2, talk.shown("Dzień dobry"))
            awaitOnMainLooper(15_000) { talk.shown("Dzień dobry", "status") == PwTalk.STATUS_TYPE.UNREAD }   // the socket's "sent": no longer sending
            // a second text, right after, reaches her too
            talk.requireView().findViewById<EditText>(pl.fenrira.core.R.id.talk_editor)!!.setText("Jak leci?")
            talk.requireView().findViewById<View>(pl.fenrira.core.R.id.talk_send)!!.performClick()
            awaitOnMainLooper(15_000) { synchronized(inbox) { inbox.any { it.getString("message") == "Jak leci?" && it.getInt("from") == adam.id } } }
            // she reads them: her app's read receipt ("received", as ReadReceiptSender says it) reaches adam's talk, which shows both read
            awaitOnMainLooper(15_000) { listOf("Dzień dobry", "Jak leci?").all { talk.shown(it, "status") == PwTalk.STATUS_TYPE.UNREAD } }
            val unread = context.getString(pl.fenrira.core.R.string.unread)
            assertEquals(unread, talk.statusLine("Dzień dobry"))   // what adam sees under his text
            messaging = Robolectric.buildService(MessagingService::class.java).create().startCommand(0, 1)   // as MainActivity starts it
            awaitOnMainLooper(30_000) {   // said again until the service listens
                io.launch { ewa.fetchWithArgs("received", arrayOf(JSONObject().put("to", adam.id))) }
                listOf("Dzień dobry", "Jak leci?").all { talk.shown(it, "status") == PwTalk.STATUS_TYPE.READ }
            }
            assertNotEquals(unread, talk.statusLine("Dzień dobry"))   // read: its time
            ewa.writes(adam, "Co słychać?")
            awaitOnMainLooper(15_000) { talk.shown("Co słychać?") == 1 }
        } finally {   // ewa's client and the app's service go (the next test's app has neither), and no socket.io polls stay open
            io.cancel(); service?.destroy(); messaging?.destroy(); System.clearProperty("socket.host")
        }
    }

    @Test
    fun aMessageToTheAppInTheBackgroundIsNotifiedAndItsTapOpensTheTalk() {
        val (adam, ewa) = ewaConnected("adam_notif_talk", "ewa_notif_talk")
        Session.setCurrentUser(adam.apply { password = "tajne1" }, context)
        shadowOf(context).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS)
        val home = Robolectric.buildActivity(MainActivity::class.java).setup()
        var service: ServiceController<NodeService>? = null
        var talk: org.robolectric.android.controller.ActivityController<pl.renlabex.app.ui.TalkActivity>? = null
        try {
            service = Robolectric.buildService(NodeService::class.java).create().startCommand(0, 1)   // as the app started it
            awaitOnMainLooper(15_000) { NodeService.isAppInBackground() }   // the socket client's state: connected
            home.pause().stop()   // the user leaves the app
            ewa.writes(adam, "Dobranoc")
            val tapped = shadowOf(notificationTap()).savedIntent   // what its tap starts
            assertEquals(pl.renlabex.app.ui.TalkActivity::class.java.name, tapped.component?.className)
            talk = Robolectric.buildActivity(pl.renlabex.app.ui.TalkActivity::class.java, tapped).setup()
            val fragment = talk.get().awaitShown<TalkFragment>()
            assertEquals("ewa_notif_talk", fragment.requireArguments().getString("login"))
            awaitOnMainLooper(15_000) { fragment.shown("Dobranoc") != null }
        } finally {   // nothing of this test's app stays for the next: ewa's client, the service, both screens
            io.cancel(); service?.destroy(); talk?.pause()?.stop()?.destroy(); home.destroy(); System.clearProperty("socket.host")
        }
    }

    @Test
    fun aTalkOpenedByItsPartnersLoginShowsTheConversation() {   // as a profile's or a match's talk button asks for it
        ApiStandIn.start()
        SocketStandIn.start()
        val ewa = registeredUser("ewa_open_talk")
        val receipts = ArrayList<JSONObject>()   // the read receipts ewa's socket client gets
        val ewaClient = socketClient(ewa.sid).awaitConnected(io)
        io.launch { ewaClient.resolve("received").collect { synchronized(receipts) { receipts.add(it[0] as JSONObject) } } }
        val adam = registeredUser("adam_open_talk", "m").apply { password = "tajne1" }   // signed in once, with the password, as the log-in keeps it
        Session.setCurrentUser(adam, context)
        ApiStandIn.withMessages { it.add(mutableMapOf("id" to 1L, "from" to ewa.id, "to" to adam.id, "timestamp" to System.currentTimeMillis() / 1000,
            "type" to "text", "message" to "Hej", "read" to false, "temp_id" to "1")) }
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        awaitOnMainLooper(15_000) { activity.findViewById<View>(R.id.fragment_container) != null }
        EventBus2.getDefault().post(PwTalkOpenEvent(ewa.id, ewa.login, 1))
        val talk = activity.awaitShown<TalkFragment>()
        try {
            awaitOnMainLooper(15_000) { talk.shown("Hej") != null }
            // her text came from the API, not over the socket: the talk still tells her adam has read it
            awaitOnMainLooper(15_000) { synchronized(receipts) { receipts.any { it.getInt("uid") == adam.id } } }
        } finally {
            io.cancel(); System.clearProperty("socket.host")
        }
    }

    @Test
    fun aTappedMessagePushOpensTheTalkWithItsSender() {   // by the community.example/talk link the notification carries
        ApiStandIn.start()
        SocketStandIn.start()
        val ewa = registeredUser("ewa_push_talk")
        val receipts = ArrayList<JSONObject>()   // the read receipts ewa's socket client gets
        val ewaClient = socketClient(ewa.sid).awaitConnected(io)
        io.launch { ewaClient.resolve("received").collect { synchronized(receipts) { receipts.add(it[0] as JSONObject) } } }
        val adam = signIn("adam_push_talk", "m")
        shadowOf(context).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS)
        try {
            receivePush("pw", JSONObject().put("id", 1).put("user_id", ewa.id).put("login", ewa.login).put("user_id_to", adam.id)
                .put("body", "Hej Adam").put("gift", false).put("silent", false).put("disappearing_message", false).toString())
            notificationTap().send()   // the message's notification, tapped
            val activity = Robolectric.buildActivity(MainActivity::class.java, shadowOf(context).nextStartedActivity).setup().get()
            assertEquals(ewa.login, activity.awaitShown<TalkFragment>().requireArguments().getString("login"))
            // the talk shows her text, and the socket tells her adam has read it
            awaitOnMainLooper(15_000) { synchronized(receipts) { receipts.any { it.getInt("uid") == adam.id } } }
        } finally {
            io.cancel(); System.clearProperty("socket.host")
        }
    }

    @Test
    fun deletingABannedTalkFromItsCardClosesTheTalk() {   // the card a pw ban shows (PwGet reports no ban yet, so it is shown here)
        ApiStandIn.start()
        val ewa = registeredUser("ewa_ban_talk")
        signIn("adam_ban_talk", "m")
        val intent = android.content.Intent(context, pl.renlabex.app.ui.TalkActivity::class.java)
            .putExtra("talkArgs", pl.fenrira.core.events.navargs.TalkArgs(ewa.id, ewa.login))
        val activity = Robolectric.buildActivity(pl.renlabex.app.ui.TalkActivity::class.java, intent).setup().get()
        val talk = activity.awaitShown<TalkFragment>()
        talk.showBanMessage(ewa.login)
        talk.requireView().findViewById<View>(pl.fenrira.core.R.id.talk_ban_btn_delete)!!.performClick()
        awaitOnMainLooper(15_000) { activity.isFinishing }
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }
}
