package app.profile

import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.children
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.Navigation
import androidx.recyclerview.widget.RecyclerView
import app.databinding.RoomCardBinding
import app.feature.LivecastViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pl.fenrira.core.models.Session
import pl.fenrira.core.services.NodeService
import pl.renlabex.app.R
import pl.renlabex.app.ui.LiveActivity
import pl.renlabex.app.ui.MainActivity
import pl.renlabex.app.ui.fragments.LiveRoomsFragment
import standin.api.ApiStandIn
import standin.socket.SocketStandIn
import start.StartRunner
import start.awaitOnMainLooper
import start.awaitShown
import start.registeredUser
import start.shownFragments
import start.signIn
import start.socketClient

/** Live streams: a viewer taps a room in the live rooms list and watches it, its stream state and its comments. */
@RunWith(StartRunner::class)
class LiveStreamTest {
    private val context = RuntimeEnvironment.getApplication()

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun aViewerOpensARoomAndSeesItsStreamAndComments() {
        ApiStandIn.start()
        SocketStandIn.start()
        signIn("ewa_live")
        val ewa = socketClient()
        val io = CoroutineScope(Dispatchers.IO)
        io.launch { ewa.resolve("onStartStream").collect { } }   // a subscriber keeps the connection open
        val started = io.async { ewa.fetchWithArgs("camsStartStream", arrayOf(JSONObject().put("title", "Na żywo"))) }
        awaitOnMainLooper(15_000) { started.isCompleted }
        try {
            Session.setCurrentUser(registeredUser("adam_live"), context)
            val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            awaitOnMainLooper(10_000) { main.shownFragments().isNotEmpty() }
            Navigation.findNavController(main, R.id.fragment_container).navigate(R.id.destination_live_rooms, Bundle())
            val rooms = main.awaitShown<LiveRoomsFragment>()
            var watch: Intent? = null
            awaitOnMainLooper(15_000) {
                rooms.requireView().findViewById<RecyclerView>(R.id.list)!!.children
                    .firstOrNull { DataBindingUtil.getBinding<ViewDataBinding>(it) is RoomCardBinding }?.performClick()
                watch = generateSequence { shadowOf(main).nextStartedActivity }.firstOrNull { it.component?.className == LiveActivity::class.java.name }
                watch != null
            }
            // As Android binds the live screen to the app's socket service
            val node = Robolectric.buildService(NodeService::class.java).create().get()
            shadowOf(context).setComponentNameAndServiceForBindService(ComponentName(context, NodeService::class.java), node.onBind(Intent()))
            val room = Robolectric.buildActivity(LiveActivity::class.java, watch).setup().get().awaitShown<LivecastFragment>()
            val model = ViewModelProvider(room)[LivecastViewModel::class.java]
            awaitOnMainLooper(15_000) { model.isInRoom.value == true }
            assertEquals("Na żywo", model.roomParameters.value!!.title)
            io.launch { ewa.fetchWithArgs("camsSendPublicMessage", arrayOf(JSONObject().put("message", "Witajcie"))) }
            // the stream's state (no RTMP client here: it stays connecting) and ewa's comment
            awaitOnMainLooper(15_000) { texts(room.requireView()).containsAll(listOf(context.getString(R.string.cams_streaming_connection_videoserver), "Witajcie")) }
        } finally {
            io.cancel(); System.clearProperty("socket.host")
        }
    }
}
