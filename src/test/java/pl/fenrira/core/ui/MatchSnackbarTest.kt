package pl.fenrira.core.ui

import android.view.View
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import pl.fenrira.core.ui.fragments.TalkFragment
import pl.fenrira.core.ui.views.MutuallyNotificationSnackbarView
import pl.renlabex.app.ui.MainActivity
import standin.socket.SocketStandIn
import start.StartRunner
import start.awaitOnMainLooper
import start.shownFragments
import start.call
import start.signIn
import start.texts
import start.views

/** A like answered by the one liked makes a pair: the app of the first shows the match as an in-app snackbar, whose tap opens the talk. */
@RunWith(StartRunner::class)
class MatchSnackbarTest {
    @Test
    fun aPairShowsAsASnackbar() {
        SocketStandIn.start()
        val ewa = signIn("ewa_match")
        val adam = signIn("adam_match", gender = "m")
        call("magnes/decision", adam.sid, "user_id" to ewa.id, "decision" to "yes", "subtype" to 1)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val root = activity.window.decorView
        // ewa answers (again, until adam's socket, connected by the activity, hears of it)
        var sent = 0L
        awaitOnMainLooper(20_000) {
            if (System.currentTimeMillis() - sent > 2_000) {
                sent = System.currentTimeMillis()
                call("magnes/withdraw", ewa.sid, "user_id" to adam.id)
                call("magnes/decision", ewa.sid, "user_id" to adam.id, "decision" to "yes", "subtype" to 1)
            }
            views<MutuallyNotificationSnackbarView>(root).any { it.isShown }
        }
        val snackbar = views<MutuallyNotificationSnackbarView>(root).first { it.isShown }
        assertTrue(texts(snackbar).any { it.contains("ewa_match") })
        // tapped, it opens the talk with ewa
        generateSequence<View>(snackbar) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
        awaitOnMainLooper(15_000) { activity.shownFragments().filterIsInstance<TalkFragment>().any { it.arguments?.getString("login") == ewa.login } }
    }
}
