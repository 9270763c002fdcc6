package pl.fenrira.core.ui.dialogs

import android.view.View
import android.widget.GridView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import app.profile.menu.ProfileMenu
import app.solnotix.GiftDialogFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import pl.fenrira.core.events.gift.GiftDialogCloseEvent
import pl.fenrira.core.events.pw.PwTalkOpenEvent
import pl.fenrira.core.models.StaticProfilData
import pl.fenrira.core.models.Session
import pl.fenrira.core.models.User
import pl.fenrira.core.services.NodeService
import pl.fenrira.core.ui.fragments.TalkFragment
import pl.fenrira.core.utils.EventBus2
import pl.renlabex.app.R
import pl.renlabex.app.ui.MainActivity
import app.profile.ProfileFragment
import androidx.navigation.fragment.NavHostFragment
import standin.api.ApiStandIn
import standin.socket.SocketStandIn
import start.StartRunner
import start.awaitOnMainLooper
import start.awaitShown
import start.call
import start.registeredUser
import start.shownFragments
import start.signIn
import start.views

/** The gift dialogs show the API's catalogue: the profile's opens the talk that sends the gift chosen, an empty talk's prompt sends it. */
@RunWith(StartRunner::class)
class GiftDialogsTest {
    private val context = RuntimeEnvironment.getApplication()

    /** With the stand-ins up and [partner] signed up, [me] signed in starts the app; gives the partner and the activity once the main flow shows. */
    private fun start(me: String, partner: String): Pair<User, MainActivity> {
        ApiStandIn.start()
        SocketStandIn.start()
        val other = registeredUser(partner)
        Session.setCurrentUser(signIn(me, "m").apply { password = "tajne1" }, context)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        awaitOnMainLooper(15_000) { activity.shownFragments().any { it is NavHostFragment } }
        return other to activity
    }

    @Test
    fun theProfilesGiftDialogOpensTheTalkThatSendsTheGiftChosen() {
        val (ewa, activity) = start("adam_gift_menu", "ewa_gift_menu")
        val service = Robolectric.buildService(NodeService::class.java).create().startCommand(0, 1)
        try {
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
            // the talk knows ewa from its link, so the gift its loader sends when it ends goes to her, her profile loaded or not
            val talk = activity.awaitShown<TalkFragment>().requireArguments()
            assertEquals(ewa.id, talk.getInt("id"))
            val chosen = talk.getInt("giftId")
            awaitOnMainLooper(20_000) { receivedGifts(ewa.id).length() > 0 }
            assertEquals(chosen, receivedGifts(ewa.id).getJSONObject(0).getInt("gift_id"))
        } finally {
            service.destroy(); System.clearProperty("socket.host")
        }
    }

    @Test
    fun aCloseEventOnTheProfilesGiftSheetShowsOneNotice() {
        val (ewa, activity) = start("adam_gift_close", "ewa_gift_close")
        val sheet = pl.fenrira.core.ui.dialogs.GiftDialogFragment.newInstance(StaticProfilData(ewa.id, ewa.login))
        sheet.show(activity.supportFragmentManager, "gifts")
        awaitOnMainLooper(15_000) { sheet.isResumed }
        EventBus2.getDefault().post(GiftDialogCloseEvent("Nie ma już prezentów", false))
        awaitOnMainLooper(15_000) { activity.shownFragments().any { it is SolnoTixDialog } }
        assertEquals(1, activity.shownFragments().count { it is SolnoTixDialog })
    }

    @Test
    fun theProfilesGiftSheetStillListsTheGiftsAfterARecreation() =
        giftPagesListAfterARecreation<GiftListFragment>("gift_again") { ewa, fragments ->
            pl.fenrira.core.ui.dialogs.GiftDialogFragment.newInstance(StaticProfilData(ewa.id, ewa.login)).show(fragments, "gifts")
        }

    @Test
    fun theProfilesGiftDialogStillListsTheGiftsAfterARecreation() =
        giftPagesListAfterARecreation<app.solnotix.GiftListFragment>("gift_pages") { ewa, fragments ->
            GiftDialogFragment.newInstance(StaticProfilData(ewa.id, ewa.login)).show(fragments, "gifts")
        }

    /** Shows a profile's gifts with [show]; once the system recreates the activity, the dialog and its pages [P] with it, the pages list their gifts again. */
    private inline fun <reified P : Fragment> giftPagesListAfterARecreation(name: String, show: (User, FragmentManager) -> Unit) {
        ApiStandIn.start()
        val ewa = registeredUser("ewa_$name")
        Session.setCurrentUser(signIn("adam_$name", "m").apply { password = "tajne1" }, context)
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        awaitOnMainLooper(15_000) { controller.get().shownFragments().any { it is NavHostFragment } }
        val listed = { controller.get().shownFragments().filterIsInstance<P>()
            .any { (views(it.view, RecyclerView::class.java).firstOrNull()?.adapter?.itemCount ?: 0) > 0 } }
        show(ewa, controller.get().supportFragmentManager)
        awaitOnMainLooper(15_000) { listed() }
        controller.recreate()
        awaitOnMainLooper(15_000) { listed() }
    }

    private fun receivedGifts(id: Int) = call("users/$id/profile", Session.getCurrentUser(context).sid, method = "GET")
        .getJSONObject("result").getJSONObject("gifts").getJSONArray("items")

    @Test
    fun aGiftChosenInAnEmptyTalksPromptReachesTheRecipient() {
        val (ewa, activity) = start("adam_gift_talk", "ewa_gift_talk")
        // the talk as a pair's profile banner opens it (ProfileFragment's openChat): with ewa's photo
        EventBus2.getDefault().post(PwTalkOpenEvent(ewa.id, ewa.login, ewa.photoId, ApiStandIn.baseUrl() + "/img/1"))
        val talk = activity.awaitShown<TalkFragment>()
        // a talk opened by its link knows only the login until its profile loads; the gift dialog asks the catalogue for that partner
        val partner = TalkFragment::class.java.getDeclaredField("userId").apply { isAccessible = true }
        awaitOnMainLooper(15_000) { partner.get(talk) == ewa.id }
        // Android runs the socket service the app starts (Robolectric only records the start)
        val service = Robolectric.buildService(NodeService::class.java).create().startCommand(0, 1)
        try {
            awaitOnMainLooper(15_000) { NodeService.isAppInBackground() }   // the socket client's state: connected
            // the empty talk's gift prompt, tapped once it shows
            val prompt = talk.requireView().findViewById<View>(pl.fenrira.core.R.id.talk_footer_send_gift)!!
            awaitOnMainLooper(15_000) { prompt.visibility == View.VISIBLE && prompt.hasOnClickListeners() }
            prompt.performClick()
            val dialog = activity.awaitShown<GiveGiftDialog>()
            val grid = { views(dialog.view, GridView::class.java).firstOrNull { (it.adapter?.count ?: 0) > 0 } }
            awaitOnMainLooper(15_000) { grid() != null }
            grid()!!.performItemClick(null, 0, 0)
            // the talk's loader runs to its end and sends the gift
            val gifts = { receivedGifts(ewa.id) }
            awaitOnMainLooper(20_000) { gifts().length() > 0 }
            assertEquals(1, gifts().getJSONObject(0).getInt("gift_id"))
        } finally {
            service.destroy(); System.clearProperty("socket.host")
        }
    }
}
