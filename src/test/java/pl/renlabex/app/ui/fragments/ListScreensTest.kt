package pl.renlabex.app.ui.fragments

import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import app.binding.FragmentListBindingImpl
import app.databinding.ListRefreshBinding
import app.solnotix.FilterDialogFragment
import app.databinding.PhotoItemBinding
import app.databinding.VoteBinding
import pl.fenrira.core.feature.contact_list.presentation.ContactsListFragment
import app.databinding.ProfileHeaderBinding3
import app.profile.OnlineUsersFragment
import app.profile.ProfileFragment
import app.profile.ProposalFragment
import app.feature.ProfileViewModel
import androidx.lifecycle.ViewModelProvider
import pl.fenrira.core.models.DecisionSymbol
import java.net.HttpURLConnection
import java.net.URI
import java.net.URLEncoder
import java.time.Duration
import org.json.JSONObject
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import pl.fenrira.core.models.Session
import pl.fenrira.core.models.User
import pl.fenrira.core.ui.views.BottomNavigationView
import pl.fenrira.core.ui.views.NavigationView
import pl.fenrira.core.ui.views.NotificationView
import pl.fenrira.core.utils.ApiClient2
import pl.renlabex.app.R
import pl.renlabex.app.ui.MainActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import dagger.hilt.android.EntryPointAccessors
import entrypoints.KeepAliveWorkerComponent
import io.flutter.embedding.engine.FlutterEngineCache
import io.flutter.plugin.common.MethodCall
import org.junit.Assert.assertEquals
import pl.fenrira.core.extensions.SessionClientPlugin
import pl.fenrira.core.feature.friends.ui.FriendsFragment
import standin.api.ApiStandIn
import standin.socket.SocketStandIn
import standin.chat.ChatStandIn
import android.content.ComponentName
import pl.fenrira.core.services.SmartFoxClient
import start.StartRunner
import start.tap
import start.views
import app.solnotix.ReportDialogFragment
import app.databinding.SettingsFormBinding2
import pl.fenrira.core.events.profil.NotifyDialogClickEvent
import pl.fenrira.core.events.pw.PwTalkOpenEvent
import pl.fenrira.core.utils.EventBus2
import pl.renlabex.app.feature.user_vote.presentation.UserVoteFragment
import start.signIn
import start.receivePush
import start.socketClient
import start.runWorkHere
import start.awaitOnMainLooper
import start.awaitShown
import start.shownFragments
import start.texts

/** The list screens, each opened from the main menu of a logged-in MainActivity, list what the API stand-in holds. */
@RunWith(StartRunner::class)
class ListScreensTest {
    private val context = RuntimeEnvironment.getApplication()

    /** A request of another user's client straight to the API stand-in; returns the answer. */
    private fun call(method: String, path: String, sid: String?, vararg form: Pair<String, Any>): JSONObject {
        val body = form.joinToString("&") { (k, v) -> k + "=" + URLEncoder.encode(v.toString(), "UTF-8") }
        val get = method == "GET"
        val c = URI(ApiStandIn.baseUrl() + "/v3/" + path + (if (get) "?$body" else "")).toURL().openConnection() as HttpURLConnection
        c.requestMethod = method
        if (sid != null) c.setRequestProperty("Cookie", "sessid=$sid")
        if (!get) { c.doOutput = true; c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded"); c.outputStream.use { it.write(body.toByteArray()) } }
        return JSONObject((if (c.responseCode < 400) c.inputStream else c.errorStream).readBytes().toString(Charsets.UTF_8))
    }

    /** Registers [login], with a photo if [photo]; returns its session id. */
    private fun user(login: String, photo: Boolean = true, gender: String = "f"): String {
        val sid = call("POST", "registration", null, "login" to login, "password" to "tajne1", "email" to "$login@example.org",
            "birthday" to "1999-01-02", "gender" to gender, "first_name" to login).getJSONObject("result").getString("sessionId")
        if (photo) call("POST", "photos/upload", sid)
        return sid
    }

    private fun id(sid: String) = call("POST", "user/sessionGet", sid).getInt("id")

    private fun idle(done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + 30_000
        while (!done() && System.currentTimeMillis() < end) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); Thread.sleep(20) }
        return done()
    }

    /** Logs [login] in as the app does, starts MainActivity and picks [destination] in its menu; returns the activity. */
    private fun open(login: String, destination: Int, register: Boolean = true, keepPassword: Boolean = false): MainActivity {
        if (register) user(login, false)
        val json = ApiClient2.obtain(context).api.login(login, "tajne1", "android").execute().body()!!.json
        // with [keepPassword] the password is kept as the app's log-in keeps it: Session.isLogged holds and MainActivity runs the syncs
        Session.setCurrentUser(User.createUser(json, null)!!.apply { if (keepPassword) password = "tajne1" }, context)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val bottom = activity.findViewById<BottomNavigationView>(R.id.bottom_navigation)!!
        // the home tab shows selected once the app's navigation is up; a tap before that goes nowhere
        assertTrue(idle { bottom.selectedItemId == R.id.destination_online && (bottom.findItemView(destination) != null || bottom.findItemView(R.id.open_menu) != null) })
        bottom.findItemView(destination)?.performClick() ?: run {
            bottom.findItemView(R.id.open_menu)!!.performClick()
            assertTrue(idle { activity.findViewById<NavigationView>(R.id.menu_navigation)?.getMenuItemView(destination) != null })
            activity.findViewById<NavigationView>(R.id.menu_navigation)!!.getMenuItemView(destination)!!.performClick()
        }
        return activity
    }

    private fun shows(activity: MainActivity, text: String) = idle { texts(activity.findViewById<View>(R.id.fragment_container)!!).any { it.contains(text) } }

    /** The rows laid out and bound in the lists of [view]. */
    private fun rows(view: View): Int = when (view) {
        is RecyclerView -> (0 until view.childCount).count { view.getChildAt(it).height > 0 && view.getChildAt(it).width > 0 }
        is ViewGroup -> (0 until view.childCount).sumOf { rows(view.getChildAt(it)) }
        else -> 0
    }

    /** The rows of conversations (not suggestions) in the shown contacts list. */
    private fun chats(view: View): Int = when {
        DataBindingUtil.getBinding<ViewDataBinding>(view) is ProfileHeaderBinding3 -> 1
        view is ViewGroup -> (0 until view.childCount).sumOf { chats(view.getChildAt(it)) }
        else -> 0
    }

    /** Whether the shown list has rows: the logged-in user has none of their own to list. */
    private fun lists(activity: MainActivity) = idle { rows(activity.findViewById<View>(R.id.fragment_container)!!) > 0 }

    /** The chat service's start for [room], as the app asks Android for it (the screen's bind of the service names no room). */
    private fun chatStart(room: String = "Glowny"): android.content.Intent {
        var started: android.content.Intent? = null
        assertTrue(idle { started = started ?: generateSequence { shadowOf(context).nextStartedService }.firstOrNull { it.getStringExtra("roomName") == room }; started != null })
        return started!!
    }

    @Before
    fun start() { ApiStandIn.start() }

    @Test
    fun newestPhotosListOthersPhotosAndATapOpensThemInTheNavigatorWhereAYesMovesOn() {
        // a verified user with a photo, as the decision queue lets decide
        val adam = user("adam_new")
        call("POST", "registration/verify", null, "login" to "adam_new", "type_verify" to "android", "id" to "adam_device", "token" to "t")
        user("ola_new")
        user("ewa_new")
        val activity = open("adam_new", R.id.destination_new_photos, false)
        assertTrue(lists(activity))
        fun photo(v: View): View? = if (DataBindingUtil.getBinding<ViewDataBinding>(v) is PhotoItemBinding) v
            else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { photo(g.getChildAt(it)) } }
        assertTrue(idle { photo(activity.findViewById(R.id.fragment_container)!!) != null })
        photo(activity.findViewById(R.id.fragment_container)!!)!!.performClick()
        // the proposals navigator over the newest photos, the tapped one first
        val navigator = { activity.shownFragments().filterIsInstance<ProposalFragment>().firstOrNull {
            it.arguments?.getString("name") == "newest_photos" } }
        assertTrue(idle { navigator() != null })
        val logins = navigator()!!.arguments!!.getString("d")!!.split(',').filter { it.isNotEmpty() }.map { it.substringBefore('=') }
        assertEquals(listOf("ewa_new", "ola_new"), logins.take(2))
        // its shown page is the tapped user's profile; a yes there reaches the API and the next user's profile is shown
        val shown = { activity.shownFragments().filterIsInstance<ProfileFragment>().firstOrNull { it.isResumed && it.view?.visibility == View.VISIBLE } }
        fun ProfileFragment.login() = (ProfileFragment.Builder().fromBundle(arguments) as ProfileFragment.Builder).login
        assertTrue(idle { shown()?.login() == logins[0] })
        // the yes once the page's profile is loaded: it names the user by the profile's id (0 until then, refused by the API)
        val profile = ViewModelProvider(shown()!!)[ProfileViewModel::class.java]
        assertTrue(idle { profile.profileFlow.value.id != 0 })
        profile.decide(DecisionSymbol.YES)
        assertTrue(idle { call("POST", "user/dataDynamic", adam, "login" to logins[0]).optString("decisionMy") == "yes" })
        assertTrue(idle { shown()?.login() == logins[1] })
    }

    @Test
    fun aVerifiedUserEntersTheChatRoomWritesALineAndIsListedInIt() {
        ChatStandIn.start()
        user("adam_czat")
        call("POST", "registration/verify", null, "login" to "adam_czat", "type_verify" to "android", "id" to "adam_czat_phone", "token" to "t")
        // The chat service, as Android runs it for the screen's start and bind
        val chat = Robolectric.buildService(SmartFoxClient::class.java).create().get()
        shadowOf(context).setComponentNameAndServiceForBindService(ComponentName(context, SmartFoxClient::class.java), chat.onBind(null))
        // an account signed up two days ago, as the chat lets write at once
        ApiStandIn.setSignedUp("adam_czat", System.currentTimeMillis() / 1000 - 2 * 86400)
        val activity = open("adam_czat", R.id.destination_chat, false)
        chat.onStartCommand(chatStart(), 0, 1)
        val people = activity.shownFragments().filterIsInstance<ChatUserListFragment>().single()
        assertTrue(idle { texts(people.requireView()).contains("adam_czat") })
        activity.findViewById<TextView>(R.id.chatInput)!!.text = "Cześć wszystkim"
        activity.findViewById<View>(R.id.chatSendBtn)!!.performClick()
        assertTrue(shows(activity, "Cześć wszystkim"))
        // the "/mod" command lists the room's moderators: none here
        activity.findViewById<TextView>(R.id.chatInput)!!.text = "/mod"
        activity.findViewById<View>(R.id.chatSendBtn)!!.performClick()
        assertTrue(shows(activity, context.getString(R.string.no_mods)))
        // the room's options menu reports the room, with the reason written in its report dialog
        val room = activity.awaitShown<ChatFragment>()
        activity.findViewById<View>(R.id.nav_options)!!.performClick()
        val menu = { room.childFragmentManager.fragments.filterIsInstance<androidx.fragment.app.DialogFragment>().firstOrNull { it.view != null } }
        assertTrue(idle { menu() != null })
        tap(menu()!!.requireView(), context.getString(R.string.report_abuse))
        val dialog = { room.childFragmentManager.fragments.filterIsInstance<ReportDialogFragment>().firstOrNull() }
        assertTrue(idle { dialog()?.view != null })
        val form = DataBindingUtil.getBinding<SettingsFormBinding2>(dialog()!!.requireView())!!
        form.inputText.setText("wulgaryzmy")
        form.cancelButton.performClick()   // the dialog's send button
        assertTrue(idle { ApiStandIn.reports().any { it["path"].toString().endsWith("chat/report") && it["reason"] == "wulgaryzmy" } })
        chat.onDestroy()   // its producers leave the app's bus, as when the service ends
    }

    /** A verified user with a photo whose account is 10 hours old may not write in the chat yet: the wait for a new account is 24 hours. */
    @Test
    fun aChatStaysLockedForAnAccountYoungerThanADay() {
        user("adam_nowy")
        call("POST", "registration/verify", null, "login" to "adam_nowy", "type_verify" to "android", "id" to "adam_nowy_phone", "token" to "t")
        val chat = Robolectric.buildService(SmartFoxClient::class.java).create().get()
        shadowOf(context).setComponentNameAndServiceForBindService(ComponentName(context, SmartFoxClient::class.java), chat.onBind(null))
        ApiStandIn.setSignedUp("adam_nowy", System.currentTimeMillis() / 1000 - 10 * 3600)
        val activity = open("adam_nowy", R.id.destination_chat, false)
        activity.awaitShown<ChatFragment>()
        assertFalse(activity.findViewById<View>(R.id.chatSendBtn)!!.isEnabled)
        chat.onDestroy()
    }

    /** [me], a moderator, in the chat room, [her] there first with a chat client of her own; [menu] taps her row in the people list. */
    private inner class ModeratedRoom(me: String, private val her: String) {
        val ewa: java.net.Socket
        val lines: java.io.BufferedReader
        val sid = user(me, false)
        val herSid = user(her, false)
        val chat: SmartFoxClient
        val activity: MainActivity
        val people: ChatUserListFragment
        val list: android.widget.ListView
        init {
            // the chat service's room list reads the user's age when the service is made: the user is signed in first
            signIn(me)
            chat = Robolectric.buildService(SmartFoxClient::class.java).create().get()
            ChatStandIn.start()
            ChatStandIn.makeModerator(me)
            val hash = call("POST", "chat/hash", herSid, "roomName" to "").getString("hash")
            val (host, port) = System.getProperty("chat.host")!!.split(':')
            ewa = java.net.Socket(host, port.toInt()).apply { soTimeout = 20_000 }
            ewa.getOutputStream().write("{\"r\":\"login\",\"user\":\"$her\",\"password\":\"$hash\"}\n".toByteArray())
            lines = ewa.getInputStream().bufferedReader()
            assertTrue(lines.readLine().contains("\"login\""))
            call("POST", "registration/verify", null, "login" to me, "type_verify" to "android", "id" to "${me}_phone", "token" to "t")
            shadowOf(context).setComponentNameAndServiceForBindService(ComponentName(context, SmartFoxClient::class.java), chat.onBind(null))
            ApiStandIn.setSignedUp(me, System.currentTimeMillis() / 1000 - 2 * 86400)
            activity = open(me, R.id.destination_chat, false)
            chat.onStartCommand(chatStart(), 0, 1)
            people = activity.shownFragments().filterIsInstance<ChatUserListFragment>().single()
            list = people.requireView().findViewById(R.id.chatUserList)!!
        }
        fun herRow() = (0 until list.count).firstOrNull { (list.getItemAtPosition(it) as? pl.fenrira.core.utils.interfaces.ChatRowItem)?.user?.login == her }
        fun menu(): View {
            assertTrue(idle { herRow() != null })
            list.performItemClick(null, herRow()!!, 0)
            val menu = { people.childFragmentManager.fragments.filterIsInstance<app.solnotix.Menu3DialogFragment>().lastOrNull { it.view != null && it.isResumed } }
            assertTrue(idle { menu() != null && texts(menu()!!.requireView()).contains(her) })
            return menu()!!.requireView()
        }
        fun close() { ewa.close(); chat.onDestroy() }
    }

    /** A moderator taps a person in the chat room's people list: their menu opens, its ban among the items; its favourite and block reach the API. */
    @Test
    fun aPersonTappedInTheChatRoomsPeopleListOpensTheirMenuWhoseActionsReachTheServers() {
        val room = ModeratedRoom("adam_osoby", "ewa_osoby")
        val items = texts(room.menu())
        for (item in listOf(R.string.option_star_give, R.string.option_gift_give, R.string.goto_profile, R.string.option_favorite_add, R.string.block, R.string.execute_ban))
            assertTrue(context.getString(item), items.contains(context.getString(item)))
        // favourite: she is adam's favourite on the API
        tap(room.menu(), context.getString(R.string.option_favorite_add))
        assertTrue(idle { call("POST", "user/dataDynamic", room.sid, "login" to "ewa_osoby").optBoolean("isFavourite") })
        // block, as work the app's WorkManager runs: she is on adam's blacklist
        runWorkHere(context)
        tap(room.menu(), context.getString(R.string.block))
        assertTrue(idle { call("POST", "user/dataDynamic", room.sid, "login" to "ewa_osoby").optBoolean("isOnBlacklist") })
        room.close()
    }

    /** A login that holds another's is listed beside it in the chat room's people list. */
    @Test
    fun aLoginHoldingAnothersIsListedBesideItInTheChatRoom() {
        val room = ModeratedRoom("ewa_obok_adam", "ewa_obok")
        assertTrue(idle { texts(room.list).containsAll(listOf("ewa_obok", "ewa_obok_adam")) })
        room.close()
    }

    /** The menu's ban form (a reason, then a time) bans her on the chat server: her client is told and closed, and she leaves the room's list. */
    @Test
    fun aModeratorBansAPersonThroughTheMenusBanForm() {
        val room = ModeratedRoom("adam_ban", "ewa_ban")
        // block and ban read alike; the ban is the menu's last item
        var ban: View = views<TextView>(room.menu()).last { it.text.toString() == context.getString(R.string.execute_ban) }
        while (!ban.hasOnClickListeners()) ban = ban.parent as View
        ban.performClick()
        val form = { room.people.childFragmentManager.findFragmentByTag("chat_ban") as? androidx.fragment.app.DialogFragment }
        assertTrue(idle { form()?.dialog?.isShowing == true })
        val reasons = form()!!.dialog as androidx.appcompat.app.AlertDialog
        reasons.listView.performItemClick(null, 2, 0)
        reasons.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        val times = { org.robolectric.shadows.ShadowDialog.getLatestDialog().takeIf { it !== reasons } as androidx.appcompat.app.AlertDialog? }
        assertTrue(idle { times()?.isShowing == true })
        times()!!.listView.performItemClick(null, 0, 0)
        times()!!.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(generateSequence { room.lines.readLine() }.first { it.contains("\"disconnect\"") }.contains("ban"))
        assertTrue(idle { room.herRow() == null })
        room.close()
    }

    /** The menu's gift opens the gift dialog for her; its star, the star club's page for a star for her. */
    @Test
    fun theMenusGiftAndStarAreForThePersonTapped() {
        val room = ModeratedRoom("adam_dar", "ewa_dar")
        tap(room.menu(), context.getString(R.string.option_gift_give))
        val gift = room.activity.awaitShown<app.solnotix.GiftDialogFragment>()
        assertEquals("ewa_dar", android.os.Bundle().also { gift.onSaveInstanceState(it) }.getParcelable<pl.fenrira.core.models.StaticProfilData>("profileData")!!.login)
        gift.dismiss()
        tap(room.menu(), context.getString(R.string.option_star_give))
        val star = room.activity.awaitShown<pl.fenrira.core.feature.payment.presentation.BuyStarFragment>()
        assertTrue(idle { (star.viewModel.uiState.value.details as? pl.fenrira.core.feature.payment.presentation.PurchaseInfo.GiveStarPurchase)?.userId == id(room.herSid) })
        room.close()
    }

    /** A room picked in the people page's spinner is the default room, and the app's chat client moves there on the chat server. */
    @Test
    fun aRoomPickedOnThePeoplePageIsJoinedAndKeptAsTheDefault() {
        val room = ModeratedRoom("adam_pokoj", "ewa_pokoj")
        val screen = room.activity.awaitShown<ChatFragment>().requireView()
        val spinner = screen.findViewById<android.widget.Spinner>(R.id.chatRoomsList)!!
        fun at(name: String) = (0 until spinner.count).firstOrNull { (spinner.getItemAtPosition(it) as pl.fenrira.core.models.ChatRoom).id == name }
        // the first join done (she is listed, the spinner stands at the joined room) before the people page opens
        assertTrue(idle { room.herRow() != null && at("Seks") != null && spinner.selectedItemPosition == at("Glowny") })
        screen.findViewById<View>(R.id.chatTabPeople)!!.performClick()
        // shown and laid out with its rooms, as it is before a finger can reach it
        assertTrue(idle { spinner.isShown && !spinner.isLayoutRequested })
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(spinner.isShown)
        spinner.setSelection(at("Seks")!!)   // as the spinner's drop-down does for a tapped room
        // the chat service, as Android runs it, is started for the picked room
        val started = chatStart("Seks")
        assertEquals("Seks", SmartFoxClient.getDefaultRoom(context))
        room.chat.onStartCommand(started, 0, 2)
        // her client asks the chat server where the moderators are: adam is in the picked room
        fun where(): String {
            room.ewa.getOutputStream().write("{\"r\":\"ext\",\"cmd\":\"mod\"}\n".toByteArray())
            return JSONObject(generateSequence { room.lines.readLine() }.first { it.contains("\"extensionResponse\"") })
                .getJSONObject("params").getJSONObject("moderatorzy").optJSONObject("adam_pokoj")?.optString("room") ?: ""
        }
        assertTrue(idle { where() == "Seks" })
        room.close()
    }

    /** A link with a navigator's name alone (as a push carries it) opens that feed in the proposals navigator. */
    @Test
    fun aLinkToTheYesNoNavigatorShowsWhoSaidYes() {
        val adam = user("adam_link", false)
        call("POST", "magnes/decision", user("ewa_link"), "user_id" to id(adam), "decision" to "yes")
        Session.setCurrentUser(User.createUser(ApiClient2.obtain(context).api.login("adam_link", "tajne1", "android").execute().body()!!.json, null)!!, context)
        val link = android.content.Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse("https://portal.example/navigator?name=yesno"))
        val activity = Robolectric.buildActivity(MainActivity::class.java, link).setup().get()
        fun ProfileFragment.login() = (ProfileFragment.Builder().fromBundle(arguments) as ProfileFragment.Builder).login
        assertTrue(idle { activity.shownFragments().filterIsInstance<ProfileFragment>().any { it.isResumed && it.login() == "ewa_link" } })
    }

    /** A profile link and a votes link started from outside (a browser, another app) resolve to MainActivity, which opens that screen. */
    @Test
    fun linksFromOutsideOpenMainActivityOnTheirScreen() {
        user("ewa_zewn")
        signIn("adam_zewn")
        fun started(uri: String): MainActivity {
            val link = android.content.Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse(uri)).addCategory(android.content.Intent.CATEGORY_BROWSABLE)
            val found = context.packageManager.queryIntentActivities(link, 0).single().activityInfo
            assertEquals(MainActivity::class.java.name, found.name)
            return Robolectric.buildActivity(MainActivity::class.java, link.setClassName(context, found.name)).setup().get()
        }
        val profile = started("https://portal.example/profil/ewa_zewn")
        fun ProfileFragment.login() = (ProfileFragment.Builder().fromBundle(arguments) as ProfileFragment.Builder).login
        assertTrue(idle { profile.shownFragments().filterIsInstance<ProfileFragment>().any { it.isResumed && it.login() == "ewa_zewn" } })
        started("app://deeplinks.example/glosy").awaitShown<UserVoteFragment>()
    }

    /** "Tak na mnie" lists those who said yes to the user; a user with the star (a test's call gives it) is offered none as the list scrolls. */
    @Test
    fun yesToMeListsWhoSaidYesAndOffersAPremiumUserNoStar() {
        val adam = user("adam_tak", false)
        ApiStandIn.setPro("adam_tak", true)
        val yes = (1..12).map { "ewa${it}_tak" }
        yes.forEach { call("POST", "magnes/decision", user(it), "user_id" to id(adam), "decision" to "yes") }
        val activity = open("adam_tak", R.id.destination_yesno, false)
        val page = activity.awaitShown<YesNoPrimaryFragment>()
        val listed = { ViewModelProvider(page.requireParentFragment())[app.feature.DecisionsViewModel::class.java].getVisibleYes().map { it.login }.toSet() }
        assertTrue(idle { listed() == yes.toSet() })
        assertTrue(shows(activity, "ewa12_tak"))
        val list = page.requireView().findViewById<RecyclerView>(R.id.rv_yesno_view)!!
        list.scrollBy(0, 5000)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(page.childFragmentManager.fragments.none { it is solnotix.SolnoTixExchangeDialog })
    }

    /** Without the star, a "Tak na mnie" list short enough to have "Osoby w pobliżu" below it offers the star as the list scrolls. */
    @Test
    fun aShortYesToMeListOffersTheStarToAUserWithoutIt() {
        val adam = user("adam_oferta", false)
        (1..25).forEach { user("ola${it}_oferta") }
        (1..3).forEach { call("POST", "magnes/decision", user("ewa${it}_oferta"), "user_id" to id(adam), "decision" to "yes") }
        val activity = open("adam_oferta", R.id.destination_yesno, false)
        val page = activity.awaitShown<YesNoPrimaryFragment>()
        val list = page.requireView().findViewById<RecyclerView>(R.id.rv_yesno_view)!!
        // the people nearby, laid out below the three, make the list long enough to scroll
        assertTrue(shows(activity, context.getString(R.string.yesno_header_peoplenearby)) && idle { list.computeVerticalScrollRange() > list.height * 5 / 3 })
        list.scrollBy(0, 5000)
        assertTrue(idle { page.childFragmentManager.fragments.any { it is solnotix.SolnoTixExchangeDialog } })
    }

    /** The notification of an invitation push, tapped, opens the inviter's profile by the link it carries. */
    @Test
    fun aTappedInvitationPushOpensTheInvitersProfile() {
        user("ewa_push")
        signIn("adam_push")
        shadowOf(context).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS)
        receivePush("notificationInviteFriends", """{"title":"Zaproszenie","text":"Ewa zaprasza Cię","login":"ewa_push"}""")
        val notifications = shadowOf(context.getSystemService(android.app.NotificationManager::class.java))
        assertTrue(idle { notifications.allNotifications.isNotEmpty() })
        notifications.allNotifications.first().contentIntent.send()
        val activity = Robolectric.buildActivity(MainActivity::class.java, shadowOf(context).nextStartedActivity).setup().get()
        fun ProfileFragment.login() = (ProfileFragment.Builder().fromBundle(arguments) as ProfileFragment.Builder).login
        assertTrue(idle { activity.shownFragments().filterIsInstance<ProfileFragment>().any { it.isResumed && it.login() == "ewa_push" } })
    }

    /** The notifications list counts its new notices in its header; the avatar of a like's row and of a friend invitation's row opens that user's profile. */
    @Test
    fun notificationsCountTheNewOnesAndAnAvatarOpensItsProfile() {
        val adam = user("adam_nts", false)
        call("POST", "magnes/decision", user("ewa_nts"), "user_id" to id(adam), "decision" to "yes")
        call("POST", "friends/add", user("ola_nts"), "user_id" to id(adam))
        val activity = open("adam_nts", R.id.destination_notifications, register = false)
        val list = activity.awaitShown<NotificationsFragment>().requireView()
        assertTrue(idle { texts(list).any { it.startsWith("\u2022 2 ") } })   // the header counts both as new
        fun ProfileFragment.login() = (ProfileFragment.Builder().fromBundle(arguments) as ProfileFragment.Builder).login
        for (login in listOf("ewa_nts", "ola_nts")) {
            val row = { views<NotificationView>(activity.window.decorView).firstOrNull { v -> texts(v).any { it.contains(login) } } }
            assertTrue(idle { row() != null })
            row()!!.findViewById<View>(R.id.iv_avatar)!!.performClick()
            assertTrue(idle { activity.shownFragments().filterIsInstance<ProfileFragment>().any { it.isResumed && it.login() == login } })
            activity.onBackPressedDispatcher.onBackPressed()
        }
    }

    /** The photos' filter sheet (gender, age and regions) opens from the list's toolbar; a gender picked there is the session's filter once accepted. */
    @Test
    fun newestPhotosFilterSheetSavesThePickedGender() {
        val activity = open("adam_flt", R.id.destination_new_photos)
        val list = DataBindingUtil.getBinding<FragmentListBindingImpl>(activity.awaitShown<NewestPhotosFragment>().requireView())!!
        (FragmentListBindingImpl::class.java.getDeclaredField("imageSecond").apply { isAccessible = true }.get(list) as View).performClick()
        val sheet = activity.awaitShown<FilterDialogFragment>().requireView()
        assertTrue(idle { sheet.findViewById<View>(R.id.rangeSeekBar) != null })
        sheet.findViewById<View>(R.id.sexManButton)!!.performClick()
        sheet.findViewById<View>(R.id.nav_accept)!!.performClick()
        assertEquals("male", Session.getCurrentFilter(context).gender)
    }

    /** The live rooms' filter sheet (the cams filter's gender) is still that once the system recreates it: a gender picked then is the cams filter's. */
    @Test
    fun liveRoomsFilterSheetStillSetsTheCamsFilterAfterARecreation() {
        user("adam_fltc", false)
        Session.setCurrentUser(User.createUser(ApiClient2.obtain(context).api.login("adam_fltc", "tajne1", "android").execute().body()!!.json, null)!!, context)
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        FilterDialogFragment.newInstanceWithStep(1, 2).show(controller.get().supportFragmentManager, "filter")
        controller.get().awaitShown<FilterDialogFragment>()
        controller.recreate()
        val sheet = controller.get().awaitShown<FilterDialogFragment>().requireView()
        shadowOf(Looper.getMainLooper()).idle()   // the sheet's new filter page is in place
        assertTrue(idle { sheet.findViewById<View>(R.id.sexWomanButton) != null })
        sheet.findViewById<View>(R.id.sexWomanButton)!!.performClick()
        sheet.findViewById<View>(R.id.nav_accept)!!.performClick()
        assertEquals("female", Session.getCamsFilter(context).gender)
    }

    @Test
    fun rankingListsPhotos() {
        user("ewa_rank")
        // the three photos with the most votes (5, 4 and 3) take the places 1., 2. and 3., in that order
        val voters = (1..5).map { user("glos${it}_rank", false) }
        val top = listOf("ola_rank" to 5, "iza_rank" to 4, "eva_rank" to 3).map { (login, votes) ->
            val sid = user(login)
            val photo = call("POST", "user/getAvatar", sid).getInt("photo_id")
            voters.take(votes).forEach { call("POST", "users/${id(sid)}/photos/$photo/votes", it) }
            login
        }
        val activity = open("adam_rank", R.id.destination_ranking)
        assertTrue(lists(activity))
        val rows = { views<RecyclerView>(activity.findViewById<View>(R.id.fragment_container)).flatMap { l -> (0 until l.childCount).map { texts(l.getChildAt(it)) } } }
        top.forEachIndexed { i, login -> assertTrue(login, idle { rows().any { row -> row.any { it.contains(login) } && row.contains("${i + 1}.") } }) }
        // the ranking goes by votes: her new photo, without any, comes after every photo that earlier tests left
        val list = views<RecyclerView>(activity.findViewById<View>(R.id.fragment_container)).first { (it.adapter?.itemCount ?: 0) > 0 }
        // scrolled to the end again while the stored ranking grows
        assertTrue(idle { list.scrollToPosition(list.adapter!!.itemCount - 1); texts(list).any { it.contains("ewa_rank") } })
    }

    @Test
    fun votesListWhoVotedForMyPhotoAndATapOpensTheVoter() {
        val adam = user("adam_vote")
        val photo = call("POST", "user/getAvatar", adam).getInt("photo_id")
        call("POST", "users/${id(adam)}/photos/$photo/votes", user("ewa_vote"))
        val activity = open("adam_vote", R.id.destination_votes, false)
        assertTrue(lists(activity) && shows(activity, "ewa_vote"))   // the row reads the voter
        // a tap on her row opens the votes navigator at her profile
        fun vote(v: View): View? = if (DataBindingUtil.getBinding<ViewDataBinding>(v) is VoteBinding) v
            else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { vote(g.getChildAt(it)) } }
        vote(activity.findViewById(R.id.fragment_container)!!)!!.performClick()
        fun ProfileFragment.login() = (ProfileFragment.Builder().fromBundle(arguments) as ProfileFragment.Builder).login
        assertTrue(idle { activity.shownFragments().filterIsInstance<ProfileFragment>().any { it.isResumed && it.login() == "ewa_vote" } })
    }

    @Test
    fun contactsListThoseWhoWroteToMeAndALongPressedOneIsDeleted() {
        val adam = user("adam_pm", false)
        call("POST", "privateMessage/sendImage", user("ewa_pm"), "user_id" to id(adam))
        runWorkHere(context)
        val activity = open("adam_pm", R.id.destination_contacts, false)
        assertTrue(idle { chats(activity.findViewById(R.id.fragment_container)!!) > 0 })
        // a long press selects the conversation; the selection bar's delete removes it once the undo time is over
        val bar = DataBindingUtil.getBinding<ListRefreshBinding>(activity.awaitShown<ContactsListFragment>().requireView())!!
        val row = bar.itemList.getChildAt(0)
        bar.itemList.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, row.left + row.width / 2f, row.top + row.height / 2f, 0))
        assertTrue(idle { bar.actionButton.visibility == View.VISIBLE })
        bar.actionButton.performClick()
        awaitOnMainLooper(30_000) { call("GET", "contacts", adam).getJSONObject("result").getJSONArray("items").length() == 0 }
        assertTrue(idle { chats(activity.findViewById(R.id.fragment_container)!!) == 0 })
    }

    @Test
    fun searchListsOthersAndATappedOneOpensFirstInTheNavigatorOverTheResults() {
        user("jan_find", gender = "m")   // the search looks for men until its filter is changed
        user("piotr_find", gender = "m")
        val activity = open("adam_find", R.id.destination_search, keepPassword = true)
        // the first result's tile ("login, age"), whoever the stand-in lists first
        val name = { views<TextView>(activity.findViewById(R.id.fragment_container)).firstOrNull { it.id == R.id.userLogin && it.text.isNotEmpty() } }
        assertTrue(lists(activity) && idle { name() != null })
        val login = name()!!.text.toString().substringBefore(",")
        var tile: View = name()!!
        while (!tile.hasOnClickListeners()) tile = tile.parent as View
        tile.performClick()
        fun ProfileFragment.login() = (ProfileFragment.Builder().fromBundle(arguments) as ProfileFragment.Builder).login
        assertTrue(idle { activity.shownFragments().any { it is ProposalFragment && it.arguments?.getString("name") == "fixed" } })
        assertTrue(idle { activity.shownFragments().filterIsInstance<ProfileFragment>().any { it.isResumed && it.login() == login } })
    }

    /** The search run again lists, after the users it showed, one who signed up since. */
    @Test
    fun theSearchRunAgainListsWhoSignedUpSince() {
        user("jan_znowu", gender = "m")
        val activity = open("ola_znowu", R.id.destination_search, keepPassword = true)
        val results = activity.awaitShown<SearchFragment>()
        assertTrue(shows(activity, ","))   // the first search, with the saved filter, done
        Session.setCurrentFilter(Session.getCurrentFilter(context).apply { search!!.login = "_znowu" }, context)
        results.onRefresh()
        assertTrue(shows(activity, "jan_znowu"))
        user("piotr_znowu", gender = "m")
        results.onRefresh()
        assertTrue(shows(activity, "piotr_znowu"))
    }

    /** An age range pulled on the search filter's bar is sent with the search, which then lists only the users of that age. */
    @Test
    fun aSearchWithAnAgeRangeListsOnlyUsersOfThatAge() {
        for ((login, age) in listOf("jan_wiek" to 27L, "piotr_wiek" to 22L)) call("POST", "registration", null, "login" to login, "password" to "tajne1",
            "email" to "$login@example.org", "birthday" to java.time.LocalDate.now().minusYears(age).minusDays(1), "gender" to "m", "first_name" to login)
        val activity = open("ola_wiek", R.id.destination_search, keepPassword = true)
        val results = activity.awaitShown<SearchFragment>()
        assertTrue(shows(activity, ","))   // the first search, with the saved filter, done
        results.requireView().findViewById<View>(R.id.nav_filter)!!.performClick()
        val sheet = activity.awaitShown<app.search2.SearchFilterDialog>()
        val filter = activity.awaitShown<pl.fenrira.core.ui.fragments.FilterFragment>().requireView()
        filter.findViewById<TextView>(R.id.login_search_box)!!.text = "_wiek"
        // the bar's lower thumb (the saved 19, on a bar of ages 18 to 56) is pulled to 25
        val bar = filter.findViewById<View>(R.id.rangeSeekBar)!!
        assertTrue(idle { bar.width > 0 })
        fun x(age: Int) = 24f + (age - 18) / 38f * (bar.width - 48)
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x(19), bar.height / 2f, 0))
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x(25), bar.height / 2f, 0))
        sheet.requireView().findViewById<View>(R.id.accept)!!.performClick()
        val accepted = Session.getCurrentFilter(context).search
        // the accepted filter's search goes out at once: its results replace the list
        val found = { texts(results.requireView()).filter { it.contains("_wiek") }.map { it.substringBefore(",") } }
        idle { found() == listOf("jan_wiek") }
        assertEquals(listOf("jan_wiek"), found())
        // the keep-alive's answer carries the filter the server kept from that search, which leaves the accepted one in place
        runBlocking { EntryPointAccessors.fromApplication(context, KeepAliveWorkerComponent::class.java).keepAliveRepository().sync() }
        assertEquals(accepted, Session.getCurrentFilter(context).search)
        // reopened, the sheet shows the login accepted; a change of the gender alone keeps it in the search
        results.requireView().findViewById<View>(R.id.nav_filter)!!.performClick()
        val again = activity.awaitShown<app.search2.SearchFilterDialog>()
        val box = activity.awaitShown<pl.fenrira.core.ui.fragments.FilterFragment>().requireView()
        assertEquals("_wiek", box.findViewById<TextView>(R.id.login_search_box)!!.text.toString())
        box.findViewById<View>(R.id.sexAllButton)!!.performClick()
        again.requireView().findViewById<View>(R.id.accept)!!.performClick()
        assertEquals("_wiek", Session.getCurrentFilter(context).search?.login)
    }

    @Test
    fun theBottomBarCountsUnreadMessages() {
        val adam = user("adam_cnt", false)
        call("POST", "privateMessage/sendImage", user("ewa_cnt"), "user_id" to id(adam))
        val bottom = open("adam_cnt", R.id.destination_online, false).findViewById<BottomNavigationView>(R.id.bottom_navigation)!!
        // at the latest at the next keep-alive, a minute later on the app's clock: the wait runs
        // that clock a second a step
        assertTrue(idle { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); bottom.findItemView(R.id.destination_contacts)?.counter == 1 })
    }

    /** The menu's header, the user's own name, opens the user's own profile by its app:// link. */
    @Test
    fun theMenusHeaderOpensMyProfile() {
        val activity = open("adam_me", R.id.open_menu)
        val header = { views<androidx.constraintlayout.widget.ConstraintLayout>(activity.awaitShown<MenuFragment>().requireView()).firstOrNull { it.hasOnClickListeners() } }
        assertTrue(idle { header() != null })
        header()!!.performClick()
        fun ProfileFragment.login() = (ProfileFragment.Builder().fromBundle(arguments) as ProfileFragment.Builder).login
        assertTrue(idle { activity.shownFragments().filterIsInstance<ProfileFragment>().any { it.isResumed && it.login() == "adam_me" } })
    }

    /** Back on the start screen only warns first; a second back then closes the app. */
    @Test
    fun backClosesTheAppOnlyWhenPressedTwice() {
        val activity = open("adam_back", R.id.destination_online)
        activity.awaitShown<OnlineUsersFragment>()
        activity.onBackPressedDispatcher.onBackPressed()
        assertEquals(context.getString(R.string.backpressed_exit), ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)
        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    /** Back on another tab (contacts) shows the start screen's list again; only the next back warns. */
    @Test
    fun backOnAnotherTabShowsTheStartScreenFirst() {
        val activity = open("adam_tab", R.id.destination_contacts)
        activity.awaitShown<ContactsListFragment>()
        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(idle { activity.shownFragments().none { it is ContactsListFragment } })
        activity.awaitShown<OnlineUsersFragment>()
        val exit = context.getString(R.string.backpressed_exit)
        assertFalse(ShadowToast.showedToast(exit))
        activity.onBackPressedDispatcher.onBackPressed()
        assertEquals(exit, ShadowToast.getTextOfLatestToast())
    }

    /** Another tab keeps the start screen below it: back shows that same list again, not a new one. */
    @Test
    fun anotherTabKeepsTheStartScreensList() {
        val activity = open("adam_keep", R.id.destination_online)
        val online = activity.awaitShown<OnlineUsersFragment>()
        activity.findViewById<BottomNavigationView>(R.id.bottom_navigation)!!.findItemView(R.id.destination_contacts)!!.performClick()
        activity.awaitShown<ContactsListFragment>()
        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(idle { activity.shownFragments().none { it is ContactsListFragment } })
        assertTrue(activity.awaitShown<OnlineUsersFragment>() === online)
    }

    /** The type of an in-app notification without a link, as NotificationLinkHandler hands it to the URL handler, opens its list. */
    @Test
    fun aNotificationsTypeOpensItsList() {
        signIn("adam_type")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertTrue(idle { activity.shownFragments().isNotEmpty() })
        EventBus2.getInstance().post(NotifyDialogClickEvent("views", null, true))
        activity.awaitShown<ViewersFragment>()
        EventBus2.getInstance().post(NotifyDialogClickEvent("votes", null, true))
        activity.awaitShown<UserVoteFragment>()
        EventBus2.getInstance().post(NotifyDialogClickEvent("decision", null, true))
        activity.awaitShown<YesNoFragment>()
    }

    /** A talk asked for with the user's own id opens the inbox: the conversations list. */
    @Test
    fun aTalkWithOneselfOpensTheInbox() {
        val adam = signIn("adam_inbox")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertTrue(idle { activity.shownFragments().isNotEmpty() })
        EventBus2.getInstance().post(PwTalkOpenEvent(adam.id, adam.login))
        activity.awaitShown<ContactsListFragment>()
    }

    @Test
    fun camsListWhoStreamsNow() {
        SocketStandIn.start()
        call("POST", "photos/upload", signIn("ewa_cam").sid)
        val ewa = socketClient()
        val io = CoroutineScope(Dispatchers.IO)
        io.launch { ewa.resolve("onStartStream").collect { } }   // a subscriber keeps the connection open
        val started = io.async { ewa.fetchWithArgs("camsStartStream", arrayOf(JSONObject().put("title", "Na żywo"))) }
        assertTrue(idle { started.isCompleted })
        try {
            assertTrue(shows(open("adam_cam", R.id.destination_live_rooms), "ewa_cam"))
        } finally {   // ewa's client goes, and the next tests' apps keep no socket.io polls open (SocketStandIn.start sets it again)
            io.cancel(); System.clearProperty("socket.host")
        }
    }

    @Test
    fun goingLiveTakesAVerifiedUserToTheBroadcast() {   // as the rooms' view model routes it (an unverified one is told to verify first)
        user("adam_go", false)
        call("POST", "registration/verify", null, "login" to "adam_go", "id" to "adam_go_phone", "token" to "t")
        val rooms = open("adam_go", R.id.destination_live_rooms, false).awaitShown<LiveRoomsFragment>()
        val bar = (rooms.requireView() as ViewGroup).getChildAt(0) as ViewGroup
        ((bar.getChildAt(0) as ViewGroup).getChildAt(0)).performClick()   // the go-live button
        // the live screen with no stream to watch: its broadcast page
        val live = { shadowOf(context).peekNextStartedActivity()?.takeIf { it.component?.className == pl.renlabex.app.ui.LiveActivity::class.java.name } }
        assertTrue(idle { live() != null })
        assertTrue(live()!!.extras!!.containsKey("streamArgs") && live()!!.extras!!.get("streamArgs") == null)
    }

    /** A user who leaves the app and comes back to the rooms list has it listen to its rooms once, not once more per return. */
    @Test
    fun liveRoomsListenToTheirRoomsOnceAfterTheAppIsLeftAndResumed() {
        signIn("adam_wraca")
        val home = Robolectric.buildActivity(MainActivity::class.java).setup()
        assertTrue(idle { home.get().shownFragments().isNotEmpty() })
        androidx.navigation.Navigation.findNavController(home.get(), R.id.fragment_container).navigate(R.id.destination_live_rooms, android.os.Bundle())
        val rooms = home.get().awaitShown<LiveRoomsFragment>()
        home.pause().resume()
        home.pause().resume()
        val observers = androidx.lifecycle.LiveData::class.java.getDeclaredField("mObservers").apply { isAccessible = true }
        val model = ViewModelProvider(rooms)[app.feature.WebcamRoomsViewModel::class.java]
        assertEquals(1, (observers.get(model.rooms) as androidx.arch.core.internal.SafeIterableMap<*, *>).size())
    }

    @Test
    fun friendsScreenTakesTheCountersItsFlutterListReports() {
        val activity = open("adam_fr", R.id.destination_friends)
        val engine = { FlutterEngineCache.getInstance().get("friends") }
        assertTrue(idle { engine()?.plugins?.get(SessionClientPlugin::class.java) != null })
        val counters = JSONObject().put("notifications", 0).put("votes", 0).put("decisions", 0).put("messages", 0).put("views", 0).put("friends", 2)
        var reply: Any? = "none"
        engine()!!.dartExecutor.dispatchMessage("session_client/set", MethodCall("update_counters", counters)) { reply = it }
        assertTrue(idle { reply == null })
        val friends = activity.shownFragments().filterIsInstance<FriendsFragment>().single()
        assertEquals(2, runBlocking { friends.sessionClient.currentSession() }.counters.friends)
    }

    /**
     * A user without premium has an ad slot among his conversations; once a star push gives him
     * premium, the open list is built again without it.
     */
    @Test
    fun contactsListDropsItsAdSlotOnceAStarPushGivesPremium() {
        val adam = user("adam_rek", false)
        (1..4).forEach { call("POST", "privateMessage/sendImage", user("ewa${it}_rek", false), "user_id" to id(adam)) }
        runWorkHere(context)
        val activity = open("adam_rek", R.id.destination_contacts, false)
        val contacts = ViewModelProvider(activity.awaitShown<ContactsListFragment>())[app.navigation.ContactsViewModel::class.java]
        assertTrue(idle { contacts.uiState.value.items.any { it is app.chat.ChatList.AdItem } })
        receivePush("star", """{"pro":1,"gwiazda":1}""")
        assertTrue(idle { contacts.uiState.value.items.isNotEmpty() && contacts.uiState.value.items.none { it is app.chat.ChatList.AdItem } })
    }
}
