package app.comments

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import java.net.HttpURLConnection
import java.net.URI
import java.net.URLEncoder
import org.json.JSONObject
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import pl.fenrira.core.models.Session
import pl.fenrira.core.models.User
import pl.fenrira.core.utils.ApiClient2
import pl.renlabex.app.R
import pl.renlabex.app.ui.MainActivity
import standin.api.ApiStandIn
import start.StartRunner
import start.tap
import start.shownFragments
import androidx.appcompat.app.AlertDialog
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import app.databinding.CommentBinding
import app.databinding.CommentsBinding
import app.databinding.RecyclerListBinding2
import app.databinding.ProfileFooterBinding
import androidx.viewpager2.widget.ViewPager2
import app.databinding.DecisionUserItemBinding
import app.databinding.PositionedUserBinding2
import app.databinding.UserDecisionItemBinding2
import app.databinding.UserDecisionItemBinding3
import app.databinding.UserViewBinding
import app.databinding.ViewersItemBinding
import app.feature.DecisionsViewModel
import app.feature.ProfileViewModel
import app.feature.ViewersViewModel
import app.profile.ProfileFragment
import app.solnotix.CommentsBottomSheet
import app.solnotix.VotesBottomSheetFragment
import org.robolectric.shadows.ShadowDialog
import pl.fenrira.core.feature.settings.presentation.AccountSettingsFragment
import pl.fenrira.core.feature.settings.presentation.SettingsFragment
import pl.fenrira.core.utils.AppDatabase
import pl.renlabex.app.ui.fragments.ViewersFragment
import pl.renlabex.app.ui.fragments.ViewersPrimaryFragment
import androidx.recyclerview.widget.RecyclerView
import pl.fenrira.core.feature.payment.presentation.BuyStarFragment
import solnotix.SolnoTixExchangeDialog
import pl.renlabex.app.ui.fragments.YesNoFragment
import start.awaitShown
import start.call
import start.idle
import start.texts
import start.user
import start.views
import app.databinding.NotificationFilterBinding
import pl.fenrira.core.models.NotificationGroup
import androidx.appcompat.widget.AppCompatImageView
import pl.renlabex.app.ui.dialogs.NotificationFilterDialog
import pl.renlabex.app.ui.fragments.NotificationsFragment

/** The lists whose data the app's repositories fetch and keep (viewers, notifications, decisions, a photo's comments and votes), each filled from what another user did on the API stand-in; log-out drops what they stored. */
@RunWith(StartRunner::class)
class ListDataTest {
    private val context = RuntimeEnvironment.getApplication()

    /** [me] logged in as the app does starts MainActivity and goes to [destination] of the main flow; returns the activity. */
    private fun open(me: String, destination: Int, args: Bundle? = null): MainActivity {
        val json = ApiClient2.obtain(context).api.login(me, "tajne1", "android").execute().body()!!.json
        Session.setCurrentUser(User.createUser(json, null)!!.apply { password = "tajne1" }, context)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertTrue(idle { activity.shownFragments().any { it is NavHostFragment } })
        activity.shownFragments().filterIsInstance<NavHostFragment>().first().navController.navigate(destination, args)
        return activity
    }

    private fun shows(activity: MainActivity, text: String) = idle { texts(activity.findViewById<View>(R.id.fragment_container)!!).any { it.contains(text) } }

    /** [me] opens [other]'s profile and taps the button of its footer that [button] picks; gives the sheet it opens. */
    private inline fun <reified T : Fragment> profileSheet(me: String, other: String, crossinline button: (ProfileFooterBinding) -> View): T {
        val activity = open(me, R.id.action_global_profile, ProfileFragment.Builder().apply { login = other }.toBundle())
        val footer = { activity.shownFragments().filterIsInstance<ProfileFragment>().firstOrNull()?.view
            ?.let { bindings(it).filterIsInstance<ProfileFooterBinding>().firstOrNull() } }
        val profile = { activity.shownFragments().filterIsInstance<ProfileFragment>().first() }
        // the footer's sheets open for the photo shown, once the profile's photos are in
        assertTrue(idle { footer()?.let { button(it).hasOnClickListeners() } == true && ViewModelProvider(profile())[ProfileViewModel::class.java].photoFlowWrapper.value != null })
        button(footer()!!).performClick()
        return activity.awaitShown<T>()
    }

    private fun bindings(view: View): List<ViewDataBinding> = listOfNotNull(DataBindingUtil.getBinding<ViewDataBinding>(view)) +
        ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { bindings(g.getChildAt(it)) } } ?: emptyList())

    private fun id(sid: String) = call("user/sessionGet", sid).getInt("id")

    @Before
    fun start() { ApiStandIn.start() }

    /** Whether [fragment] shows a row bound by a [T] that reads [text]. */
    private inline fun <reified T : ViewDataBinding> row(fragment: Fragment, text: String) =
        idle { bindings(fragment.requireView()).any { it is T && texts(it.root).any { t -> t.contains(text) } } }

    @Test
    fun viewersListWhoOpenedMyProfile() {
        user("adam_seen")
        val ewa = user("ewa_seen")
        repeat(2) { call("user/dataDynamic", ewa, "login" to "adam_seen") }   // twice: a regular one too
        val viewers = open("adam_seen", R.id.destination_viewers).awaitShown<ViewersFragment>()
        val model = ViewModelProvider(viewers)[ViewersViewModel::class.java]
        assertTrue(idle { model.visibleHot.any { it.login == "ewa_seen" } })
        // her tile among the viewers and in the regulars' row, and her row on the regulars' page
        assertTrue(row<PositionedUserBinding2>(viewers, "ewa_seen") && row<ViewersItemBinding>(viewers, "ewa_seen"))
        viewers.requireView().findViewById<ViewPager2>(R.id.pager)!!.currentItem = 1
        assertTrue(row<UserViewBinding>(viewers, "ewa_seen"))
    }

    @Test
    fun aUserWithoutTheStarScrollingManyViewersIsOfferedTheStarClub() {   // the star exchange dialog the viewers list arms; its button opens the star club
        user("adam_club")
        repeat(20) { call("user/dataDynamic", user("ewa_club$it"), "login" to "adam_club") }
        val activity = open("adam_club", R.id.destination_viewers)
        val list = activity.awaitShown<ViewersPrimaryFragment>().requireView().findViewById<RecyclerView>(R.id.rv_viewers_view)!!
        // the viewers shown; with tiles of their full size only the first rows are laid out
        assertTrue(idle { texts(list).any { it.contains("ewa_club") } })
        list.scrollBy(0, 10_000)
        val club = activity.awaitShown<SolnoTixExchangeDialog>()
        club.requireView().findViewById<View>(R.id.btn_confirm)!!.performClick()
        activity.awaitShown<BuyStarFragment>()
    }

    @Test
    fun notificationsListWhatOthersDid() {
        val adam = user("adam_note")
        call("users/${id(adam)}/photos/${call("user/getAvatar", adam).getInt("photo_id")}/comments", user("ewa_note"), "comment" to "Ładne")
        assertTrue(shows(open("adam_note", R.id.destination_notifications), "ewa_note"))
    }

    @Test
    fun notificationsFilterShowsOnlyTheGroupPicked() {
        val adam = user("adam_group")
        call("users/${id(adam)}/photos/${call("user/getAvatar", adam).getInt("photo_id")}/comments", user("ewa_group"), "comment" to "Ładne")
        val activity = open("adam_group", R.id.destination_notifications)
        assertTrue(shows(activity, "ewa_group"))
        // the list's filter button opens the groups; friends picked and closed, her comment leaves the list
        views<AppCompatImageView>(activity.awaitShown<NotificationsFragment>().requireView().findViewById(R.id.toolbar))[1].performClick()
        val filter = activity.awaitShown<NotificationFilterDialog>()
        val types = DataBindingUtil.getBinding<NotificationFilterBinding>(filter.requireView())!!
        assertTrue(idle { types.typesList.selectedValue.value != null })   // the group shown so far, selected
        tap(filter.requireView(), context.getString(R.string.notification_group_friends))
        assertTrue(idle { types.typesList.selectedValue.value == NotificationGroup.Friend })
        types.closeButton.performClick()
        assertTrue(idle { activity.shownFragments().none { it is NotificationFilterDialog } && !texts(activity.findViewById(R.id.fragment_container)!!).any { it.contains("ewa_group") } })
    }

    @Test
    fun decisionsListWhoSaidYesToMe() {
        val me = user("adam_yes")
        val ewa = user("ewa_yes")
        for (sid in listOf(ewa, user("ola_yes"))) call("magnes/decision", sid, "user_id" to id(me), "decision" to "yes")
        call("magnes/decision", me, "user_id" to id(ewa), "decision" to "yes")   // ewa and adam are a pair
        val yesNo = open("adam_yes", R.id.destination_yesno).awaitShown<YesNoFragment>()
        val model = ViewModelProvider(yesNo)[DecisionsViewModel::class.java]
        assertTrue(idle { model.getVisibleYes().any { it.login == "ola_yes" } })
        // ola's tile under yes on me, ewa's in the pairs' row, and her row on the pairs' page
        assertTrue(row<UserDecisionItemBinding2>(yesNo, "ola_yes") && row<UserDecisionItemBinding3>(yesNo, "ewa_yes"))
        yesNo.requireView().findViewById<ViewPager2>(R.id.pager)!!.currentItem = 1
        assertTrue(row<DecisionUserItemBinding>(yesNo, "ewa_yes"))
    }

    @Test
    fun aPhotosCommentsAreListedAndMineAreSent() {
        val ewa = user("ewa_com")
        val photo = "users/${id(ewa)}/photos/${call("user/getAvatar", ewa).getInt("photo_id")}/comments"
        call(photo, user("ola_com"), "comment" to "Ładne zdjęcie")
        user("adam_com")
        val sheet = profileSheet<CommentsBottomSheet>("adam_com", "ewa_com") { it.buttonFirst }
        val form = DataBindingUtil.getBinding<CommentsBinding>(sheet.requireView())!!
        // two comments typed and sent (the send button); the input empties after each
        for (text in listOf("Też mi się podoba", "Piękne")) {
            assertTrue(idle { form.searchInput.isShown })
            form.searchInput.setText(text)
            form.clearButton.performClick()
            assertTrue(idle { form.searchInput.text.isNullOrEmpty() })
        }
        // the sheet lists her photo's comments, the two sent too, and not its empty text
        assertTrue(idle { texts(form.resultsList).let { t -> listOf("Ładne zdjęcie", "Też mi się podoba", "Piękne").all { c -> t.any { it.contains(c) } } } })
        assertTrue(form.resultsList.isShown && !form.emptyText.isShown)
    }

    @Test
    fun aPhotosVotersAreListed() {
        val ewa = user("ewa_voted")
        val votes = "users/${id(ewa)}/photos/${call("user/getAvatar", ewa).getInt("photo_id")}/votes"
        call(votes, user("ola_voter"))
        call(votes, user("iza_voter"))
        user("adam_votes")
        val sheet = profileSheet<VotesBottomSheetFragment>("adam_votes", "ewa_voted") { it.buttonThird }
        val list = DataBindingUtil.getBinding<RecyclerListBinding2>(sheet.requireView())!!
        // the sheet lists both voters, and not its empty text
        assertTrue(idle { texts(list.recyclerView).let { t -> listOf("ola_voter", "iza_voter").all { v -> t.any { it.contains(v) } } } })
        assertTrue(list.recyclerView.isShown && !list.emptyText.isShown)
    }

    @Test
    fun logOutEndsTheSessionAndDropsTheStoredViewers() {
        user("adam_out")
        call("user/dataDynamic", user("ewa_out"), "login" to "adam_out")
        val activity = open("adam_out", R.id.destination_viewers)
        val model = ViewModelProvider(activity.awaitShown<ViewersFragment>())[ViewersViewModel::class.java]
        assertTrue(idle { model.visibleHot.isNotEmpty() })
        val stored = { AppDatabase.getDatabase(context).openHelper.readableDatabase.query("SELECT COUNT(*) FROM UsersViews").use { it.moveToFirst(); it.getInt(0) } }
        assertTrue(stored() > 0)
        // the account list's log-out row, confirmed
        activity.shownFragments().filterIsInstance<NavHostFragment>().first().navController.navigate(R.id.destination_settings)
        tap(activity.awaitShown<SettingsFragment>().requireView(), activity.getString(R.string.settings_account_management))
        tap(activity.awaitShown<AccountSettingsFragment>().requireView(), activity.getString(R.string.account_logout))
        assertTrue(idle { ShadowDialog.getLatestDialog() is AlertDialog })
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertTrue(idle { !Session.isLogged(context) && stored() == 0 })
    }

    @Test
    fun yesOnMeCountedAtLogInAreMarkedNew() {   // the counters the log-in gives, kept as the app's log-in keeps them
        val me = user("adam_licz")
        call("magnes/decision", user("ewa_licz"), "user_id" to id(me), "decision" to "yes")
        val json = ApiClient2.obtain(context).api.login("adam_licz", "tajne1", "android").execute().body()!!.json
        Session.setCurrentCounters(pl.fenrira.core.models.Counters.createCounters(json.getJSONObject("counters")), context)
        val yesNo = open("adam_licz", R.id.destination_yesno).awaitShown<YesNoFragment>()
        val model = ViewModelProvider(yesNo)[DecisionsViewModel::class.java]
        assertTrue(idle { model.getVisibleYes().any { it.login == "ewa_licz" && it.isNew } })
    }

    @Test
    fun aCommentOnMyPhotoIsDeleted() {
        val ewa = user("ewa_del")
        val photo = "users/${id(ewa)}/photos/${call("user/getAvatar", ewa).getInt("photo_id")}/comments"
        call(photo, user("ola_del"), "comment" to "Do usunięcia")
        val sheet = profileSheet<CommentsBottomSheet>("ewa_del", "ewa_del") { it.buttonFirst }
        val list = DataBindingUtil.getBinding<CommentsBinding>(sheet.requireView())!!.resultsList
        val row = { bindings(list).filterIsInstance<CommentBinding>().firstOrNull { texts(it.root).any { t -> t.contains("Do usunięcia") } } }
        assertTrue(idle { row() != null })
        // a long press shows the comment's actions; its delete button removes it on the server
        row()!!.root.performLongClick()
        tap(row()!!.root, context.getString(R.string.delete))
        assertTrue(idle { !call(photo, ewa, method = "GET").toString().contains("Do usunięcia") })
    }
}
