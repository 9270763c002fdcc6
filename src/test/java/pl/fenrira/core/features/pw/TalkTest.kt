package pl.fenrira.core.features.pw

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ListView
import androidx.core.os.bundleOf
import androidx.navigation.fragment.NavHostFragment
import java.net.HttpURLConnection
import java.net.URI
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pl.fenrira.core.models.Session
import pl.fenrira.core.services.NodeService
import pl.fenrira.core.ui.fragments.TalkFragment
import pl.renlabex.app.R
import pl.renlabex.app.ui.MainActivity
import standin.api.ApiStandIn
import standin.socket.SocketStandIn
import start.StartRunner
import start.awaitOnMainLooper
import start.awaitShown
import start.registeredUser
import start.shownFragments

/** A conversation opened as the app's navigator opens it shows what the other user sent, and a message typed there reaches that user. */
@RunWith(StartRunner::class)
class TalkTest {
    private fun call(method: String, path: String, sid: String, query: String = ""): JSONObject =
        (URI(ApiStandIn.baseUrl() + "/v3/" + path + query).toURL().openConnection() as HttpURLConnection).run {
            requestMethod = method; setRequestProperty("Cookie", "sessid=$sid")
            if (method == "POST") { doOutput = true; outputStream.close() }
            JSONObject(inputStream.readBytes().toString(Charsets.UTF_8))
        }

    @Test
    fun theTalkShowsTheMessagesAndSendsATypedOne() {
        ApiStandIn.start()
        SocketStandIn.start()
        val context = RuntimeEnvironment.getApplication()
        val adam = registeredUser("adam_talk")
        val ewa = registeredUser("ewa_talk")
        call("POST", "privateMessage/sendImage", ewa.sid, "?user_id=${adam.id}")
        // logged in as the app's log-in leaves it, the password kept
        Session.setCurrentUser(adam.apply { password = "tajne1" }, context)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        awaitOnMainLooper(20_000) { activity.shownFragments().any { it is NavHostFragment } }
        activity.shownFragments().filterIsInstance<NavHostFragment>().first().navController
            .navigate(R.id.destination_talk, bundleOf("id" to ewa.id, "login" to "ewa_talk"))
        val talk = activity.awaitShown<TalkFragment>()
        // The socket service the app starts, run as Android runs a started service
        var started: Intent?
        do { started = shadowOf(context).nextStartedService } while (started != null && started.component?.className != NodeService::class.java.name)
        Robolectric.buildService(NodeService::class.java, started).create().startCommand(0, 1)

        val list = talk.requireView().findViewById<ListView>(R.id.messageList)!!
        awaitOnMainLooper(20_000) { (list.adapter?.count ?: 0) > list.headerViewsCount + list.footerViewsCount }
        talk.requireView().findViewById<EditText>(R.id.talk_editor)!!.setText("Cześć Ewa")
        talk.requireView().findViewById<View>(R.id.talk_send)!!.performClick()
        awaitOnMainLooper(20_000) { call("GET", "privateMessage/getMessages", ewa.sid, "?user_id=${adam.id}").toString().contains("Cześć Ewa") }
    }
}
