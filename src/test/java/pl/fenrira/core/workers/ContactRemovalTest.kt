package pl.fenrira.core.workers

import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import app.navigation.ContactsViewModel
import java.net.HttpURLConnection
import java.net.URI
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import pl.fenrira.core.feature.contact_list.presentation.ContactsListFragment
import pl.fenrira.core.models.Session
import pl.renlabex.app.R
import pl.renlabex.app.ui.MainActivity
import standin.api.ApiStandIn
import start.StartRunner
import start.awaitOnMainLooper
import start.awaitShown
import start.registeredUser
import start.runWorkHere
import start.shownFragments

/** A conversation selected on the contacts list and removed there is gone from the user's contacts once the removal's work has run. */
@RunWith(StartRunner::class)
class ContactRemovalTest {
    private fun call(method: String, path: String, sid: String): JSONObject =
        (URI(ApiStandIn.baseUrl() + "/v3/" + path).toURL().openConnection() as HttpURLConnection).run {
            requestMethod = method; setRequestProperty("Cookie", "sessid=$sid")
            if (method == "POST") { doOutput = true; outputStream.close() }
            JSONObject(inputStream.readBytes().toString(Charsets.UTF_8))
        }

    @Test
    fun aRemovedConversationLeavesTheContacts() {
        ApiStandIn.start()
        val context = RuntimeEnvironment.getApplication()
        runWorkHere(context)
        val adam = registeredUser("adam_contacts")
        val ewa = registeredUser("ewa_contacts")
        call("POST", "privateMessage/sendImage?user_id=${adam.id}", ewa.sid)
        // logged in as the app's log-in leaves it, the password kept
        Session.setCurrentUser(adam.apply { password = "tajne1" }, context)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        awaitOnMainLooper(20_000) { activity.shownFragments().any { it is NavHostFragment } }
        activity.shownFragments().filterIsInstance<NavHostFragment>().first().navController.navigate(R.id.destination_contacts)
        val contacts = ViewModelProvider(activity.awaitShown<ContactsListFragment>())[ContactsViewModel::class.java]
        awaitOnMainLooper(20_000) { contacts.uiState.value.items.isNotEmpty() }

        // As the selection bar's remove button does with the row picked
        contacts.updateSelection(listOf(ewa.id))
        contacts.onRemoveRequested()
        awaitOnMainLooper(30_000) { !call("GET", "contacts", adam.sid).toString().contains("ewa_contacts") }
    }
}
