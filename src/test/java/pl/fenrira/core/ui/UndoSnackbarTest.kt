package pl.fenrira.core.ui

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

/** A conversation removed on the contacts list comes back when the snackbar's undo is tapped: the server keeps it past the removal's delay. */
@RunWith(StartRunner::class)
class UndoSnackbarTest {
    @Test
    fun undoKeepsTheRemovedConversation() {
        ApiStandIn.start()
        val context = RuntimeEnvironment.getApplication()
        runWorkHere(context)
        val adam = registeredUser("adam_undo")
        val ewa = registeredUser("ewa_undo")
        call("privateMessage/sendImage?user_id=${adam.id}", ewa.sid)
        Session.setCurrentUser(adam.apply { password = "tajne1" }, context)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        awaitOnMainLooper(20_000) { activity.shownFragments().any { it is NavHostFragment } }
        activity.shownFragments().filterIsInstance<NavHostFragment>().first().navController.navigate(R.id.destination_contacts)
        val contacts = ViewModelProvider(activity.awaitShown<ContactsListFragment>())[ContactsViewModel::class.java]
        awaitOnMainLooper(20_000) { contacts.uiState.value.items.isNotEmpty() }

        contacts.updateSelection(listOf(ewa.id))
        contacts.onRemoveRequested()
        awaitOnMainLooper(10_000) { activity.findViewById<Button>(R.id.snackbar_action)?.isShown == true }
        activity.findViewById<Button>(R.id.snackbar_action)!!.performClick()
        // past the removal's six seconds
        val end = System.currentTimeMillis() + 9_000
        awaitOnMainLooper(20_000) { System.currentTimeMillis() > end }
        assertTrue(call("contacts", adam.sid, method = "GET").toString().contains("ewa_undo"))
        awaitOnMainLooper(10_000) { contacts.uiState.value.items.isNotEmpty() }
    }
}
