package app.ui.binding

import android.view.View
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.json.JSONObject
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import pl.fenrira.core.ui.fragments.TalkFragment
import pl.fenrira.core.ui.views.NotificationSnackbarView
import pl.renlabex.app.ui.MainActivity
import standin.api.ApiStandIn
import standin.socket.SocketStandIn
import start.StartRunner
import start.socketClient
import start.awaitConnected
import start.signIn
import start.awaitOnMainLooper
import start.shownFragments
import start.texts
import start.views

/** A notification that reaches a logged-in MainActivity shows as an in-app snackbar over its content; a message's, tapped, opens its talk. */
@RunWith(StartRunner::class)
class InAppNotificationTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun aPrivateMessageShowsAsASnackbar() {
        ApiStandIn.start()
        SocketStandIn.start()
        val ola = signIn("ola_snack")
        val ela = signIn("ela_snack", firstName = "ela_snack")
        val io = CoroutineScope(Dispatchers.IO)
        val manager = socketClient().awaitConnected(io)   // ela's own socket
        // The recipient is signed in last so that the MainActivity started next runs as the
        // recipient, while the sender's socket has already been connected.
        signIn("ola_snack")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val root = activity.window.decorView
        // ela writes until ola's socket, connected by the activity, has the message's notice
        var sent = 0L
        awaitOnMainLooper(20_000) {
            // A send goes out only once two seconds have passed since the last one. Because sent
            // starts at 0, the first pass sends at once, and each send's temp_id is that send's
            // own time, so no two are alike.
            if (System.currentTimeMillis() - sent > 2_000) {
                sent = System.currentTimeMillis()
                io.launch {
                    manager.fetchWithArgs("pw", arrayOf(JSONObject().put("temp_id", sent).put("from", ela.id)
                        .put("to", ola.id).put("message", "Hej Ola").put("ulogin", ela.login)))
                }
            }
            views<NotificationSnackbarView>(root).any { it.isShown }
        }
        val snackbar = views<NotificationSnackbarView>(root).first { it.isShown }
        val shown = texts(snackbar)
        io.cancel()   // ela's socket goes
        assertTrue(shown.toString(), shown.any { it.contains("ela_snack") || it.contains("Hej Ola") })
        // tapped, it opens the talk with ela
        generateSequence<View>(snackbar) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
        awaitOnMainLooper(15_000) { activity.shownFragments().filterIsInstance<TalkFragment>().any { it.arguments?.getString("login") == ela.login } }
    }
}
