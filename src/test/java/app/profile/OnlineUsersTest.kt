package app.profile

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.media.AvatarViewerAdapter
import app.resources.ResourceIds
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import pl.fenrira.core.models.Filter
import pl.fenrira.core.models.Session
import pl.renlabex.app.ui.MainActivity
import standin.api.ApiStandIn
import start.StartRunner
import start.awaitOnMainLooper
import start.awaitShown
import start.registeredUser
import start.runWorkHere
import start.shownFragments

/** The main flow's first screen lists the users online; tapping one opens their profile. */
@RunWith(StartRunner::class)
class OnlineUsersTest {
    @Test
    fun theOnlineListShowsWhoIsOnlineAndOpensTheirProfile() {
        val context = RuntimeEnvironment.getApplication()
        ApiStandIn.start()
        runWorkHere(context)
        registeredUser("ewa_online")
        // logged in as the app's log-in keeps the user (with the password), so MainActivity syncs
        Session.setCurrentUser(registeredUser("adam_online").apply { password = "tajne1" }, context)
        // and its filter, as the log-in keeps the answer's (else the list's first fetch may go before the keep-alive's filter, for ages 0-0)
        Session.setCurrentFilter(Filter.createFilter(JSONObject().put("ageStart", 18).put("ageEnd", 99).put("gender", "all")), context)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // the start screen, opened by the app itself
        val list = main.awaitShown<OnlineUsersFragment>().requireView().findViewById<RecyclerView>(ResourceIds.usersList)!!
        val ewa = { (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { row ->
            row.findViewById<TextView>(ResourceIds.userLogin)?.text?.contains("ewa_online") == true } }
        // earlier tests' users may be online too: the list is scrolled to ewa's row
        awaitOnMainLooper(30_000) {
            val rows = (list.adapter as AvatarViewerAdapter).cursor
            val at = (0 until (rows?.count ?: 0)).firstOrNull { rows!!.moveToPosition(it) && rows.getString(rows.getColumnIndexOrThrow("login")) == "ewa_online" }
            at?.let { list.scrollToPosition(it) }
            ewa() != null }
        ewa()!!.findViewById<View>(ResourceIds.mainContainer)!!.performClick()
        // ewa's profile, or with others online too (earlier tests' users), the navigator over the online list
        awaitOnMainLooper(30_000) { main.shownFragments().any {
            it is ProfileFragment && it.arguments?.getString("userLogin") == "ewa_online"
                || it is ProposalFragment && it.arguments?.getString("d")?.split(',')?.contains("ewa_online=0") == true } }
    }
}
