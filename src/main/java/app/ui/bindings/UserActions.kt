/*
 * Click handlers for user rows that post events on EventBus2 or show dialogs through
 * ScrollDialogHelper. Profile opening is gated on the exists flag of decision, view and vote data;
 * other UserData always opens. Dialogs need the view's activity to be an AppCompatActivity and
 * throw otherwise.
 */
package app.ui.bindings

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.appbar.ScrollDialogHelper
import solnotix.SolnoTixExchangeDialog
import app.solnotix.GiftDialogFragment
import app.resources.StringRes
import app.values.TextHolder
import pl.fenrira.core.events.profil.ProfileOpenEvent
import pl.fenrira.core.extensions.activity
import pl.fenrira.core.models.Session
import pl.fenrira.core.models.UserData
import pl.fenrira.core.models.UserDecisionData
import pl.fenrira.core.models.UserViewData
import pl.fenrira.core.models.UserVoteData
import pl.fenrira.core.utils.EventBus2

class UserActions {

    fun postAction(action: String) {
        // The action string is posted wrapped in a TextHolder.
        EventBus2.get().post(TextHolder(action))
    }

    fun showUserDetails(view: View, userData: UserData) {
        val activity = view.activity
        // A plain Exception is thrown when the host is not an AppCompatActivity, since its
        // supportFragmentManager is needed to show the dialog.
        if (activity !is AppCompatActivity) throw Exception("Activity is required!")
        val dialog = GiftDialogFragment.newInstanceFromUser(userData, true)
        ScrollDialogHelper.showDialog(activity.supportFragmentManager, dialog)
    }

    fun openProfileIfExists(userData: UserData) {
        // Only these three types carry an exists flag; any other UserData is treated as existing.
        val ok = if (userData is UserDecisionData) userData.exists
        else if (userData is UserViewData) userData.exists
        else if (userData is UserVoteData) userData.exists
        else true

        if (!ok) return
        EventBus2.get().post(ProfileOpenEvent(userData.id, userData.login))
    }

    /**
     * Both click handlers share the exists check of openProfileIfExists.
     */
    fun onClick(view: View, userData: UserDecisionData) = openProfileIfExists(userData)

    fun onUserClick(view: View, userData: UserViewData) = openProfileIfExists(userData)

    fun showSolnoTixOrProfile(view: View, userData: UserData) {
        val session = Session.getCurrentUser(view.context.applicationContext)

        // For a session with pro equal to 0, the exchange dialog opens with this user's avatar;
        // any other value opens the profile directly, with no exists check.
        if (session.pro == 0) {
            val activity = view.activity
            if (activity !is AppCompatActivity) throw Exception("Activity is required!")
            val fragment = SolnoTixExchangeDialog.Builder(512)
                .setTitle(StringRes.solnotix_withdraw_title)
                .setAvatars(userData.avatar96)
                .build()
            ScrollDialogHelper.showDialog(activity.supportFragmentManager, fragment)
        } else {
            EventBus2.get().post(ProfileOpenEvent(userData.id, userData.login))
        }
    }

    companion object {
        /**
         * The instance is created on first access to INSTANCE.
         */
        private val INSTANCE: Lazy<UserActions> = lazy { UserActions() }
    }
}
