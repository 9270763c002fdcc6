package pl.fenrira.core.ui.dialogs

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.profile.menu.ProfileMenu
import app.solnotix.GiftDialogFragment
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import pl.fenrira.core.models.Session
import pl.fenrira.core.ui.fragments.TalkFragment
import pl.renlabex.app.R
import pl.renlabex.app.ui.MainActivity
import app.profile.ProfileFragment
import androidx.navigation.fragment.NavHostFragment
import standin.api.ApiStandIn
import start.StartRunner
import start.awaitOnMainLooper
import start.awaitShown
import start.registeredUser
import start.shownFragments
import start.signIn

/** The profile's gift dialog shows the API's catalogue and opens the talk for the gift chosen. */
@RunWith(StartRunner::class)
class GiftDialogsTest {
    private val context = RuntimeEnvironment.getApplication()

    private fun <V : View> views(view: View?, type: Class<V>): List<V> = when {
        type.isInstance(view) -> listOf(type.cast(view)!!)
        view is ViewGroup -> (0 until view.childCount).flatMap { views(view.getChildAt(it), type) }
        else -> emptyList()
    }

    /** [me] signed in starts the app; gives its activity once the main flow shows. */
    private fun start(me: String): MainActivity {
        Session.setCurrentUser(signIn(me, "m").apply { password = "tajne1" }, context)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        awaitOnMainLooper(15_000) { activity.shownFragments().any { it is NavHostFragment } }
        return activity
    }

    @Test
    fun theProfilesGiftDialogOpensTheTalkForTheGiftChosen() {
        ApiStandIn.start()
        val ewa = registeredUser("ewa_gift_menu")
        val activity = start("adam_gift_menu")
        activity.shownFragments().filterIsInstance<NavHostFragment>().first().navController
            .navigate(R.id.action_global_profile, ProfileFragment.Builder().apply { login = ewa.login }.toBundle())
        val profile = activity.awaitShown<ProfileFragment>()
        profile.accept(ProfileMenu.GiveGift(ewa.id, ewa.login))
        val dialog = activity.awaitShown<GiftDialogFragment>()
        // the catalogue's first category lists its gifts; a tap on one opens the talk with ewa
        val list = { views(dialog.view, RecyclerView::class.java).firstOrNull { (it.adapter?.itemCount ?: 0) > 0 && it.childCount > 0 } }
        awaitOnMainLooper(15_000) { list() != null }
        val item = list()!!.getChildAt(0)
        val down = android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, item.x + 5, item.y + 5, 0)
        val up = android.view.MotionEvent.obtain(0, 50, android.view.MotionEvent.ACTION_UP, item.x + 5, item.y + 5, 0)
        list()!!.dispatchTouchEvent(down); list()!!.dispatchTouchEvent(up)
        awaitOnMainLooper(15_000) { activity.shownFragments().any { it is TalkFragment && it.arguments?.getString("login") == ewa.login } }
    }
}
