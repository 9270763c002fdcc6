package pl.fenrira.core.workers

import android.widget.Button
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import app.navigation.ContactsViewModel
import org.junit.Assert.assertTrue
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
import start.call
import start.registeredUser
import start.runWorkHere
import start.shownFragments

/**
 * A conversation selected on the contacts list and removed there stays on the server when the snackbar's undo is
 * tapped within the removal's delay (ListScreensTest walks the removal itself).
 */
@RunWith(StartRunner::class)
class ContactRemovalTest {
    /** Adam, with a conversation from Ewa, on his contacts list with her row selected and its removal asked for. */
    private fun removeEwasConversation(prefix: String): Triple<MainActivity, ContactsViewModel, String> {
        ApiStandIn.start()
        val context = RuntimeEnvironment.getApplication()
        runWorkHere(context)
        val adam = registeredUser("adam_$prefix")
        val ewa = registeredUser("ewa_$prefix")
        call("privateMessage/sendImage?user_id=${adam.id}", ewa.sid)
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
        return Triple(activity, contacts, adam.sid)
    }

    @Test
    fun undoKeepsTheRemovedConversation() {
        val (activity, contacts, sid) = removeEwasConversation("undo")
        awaitOnMainLooper(10_000) { activity.findViewById<Button>(R.id.snackbar_action)?.isShown == true }
        activity.findViewById<Button>(R.id.snackbar_action)!!.performClick()
        // past the removal's six seconds
        val end = System.currentTimeMillis() + 9_000
        awaitOnMainLooper(20_000) { System.currentTimeMillis() > end }
        assertTrue(call("contacts", sid, method = "GET").toString().contains("ewa_undo"))
        awaitOnMainLooper(10_000) { contacts.uiState.value.items.isNotEmpty() }
    }
}
