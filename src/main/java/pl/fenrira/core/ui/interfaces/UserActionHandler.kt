/*
 * Base handler for a click on a user in a list. It works out the avatar URL, a hidden flag and a
 * source label from the clicked item's concrete type. When a non-pro viewer clicks a hidden user,
 * it shows a SolnoTixExchangeDialog; otherwise it opens the profile. Opening goes through a deep
 * link when the view has an activity, and through a profile event on the event bus when it does
 * not.
 */
package pl.fenrira.core.ui.interfaces

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.appbar.ScrollDialogHelper
import solnotix.SolnoTixExchangeDialog
import app.paging.NavigatorRoute
import app.resources.StringRes
import presenters.PhotoViewModel
import pl.fenrira.core.events.profil.ProfileOpenEvent
import pl.fenrira.core.extensions.activity
import pl.fenrira.core.extensions.handleDeepLink
import pl.fenrira.core.models.SolnoTixContent
import pl.fenrira.core.models.Session
import pl.fenrira.core.models.UserData
import pl.fenrira.core.models.UserDecisionData
import pl.fenrira.core.models.UserViewData
import pl.fenrira.core.models.UserVoteData
import pl.fenrira.core.models.Viewer
import pl.fenrira.core.utils.EventBus2

abstract class UserActionHandler : PhotoViewModel {

    abstract fun getSource(): String

    private fun getSolnoTixContent(type: Int): SolnoTixContent {
        val dsc = SolnoTixExchangeDialog.TypeFlags.DEFAULT
        // Conditions are tried in this order and the first true one picks the strings, so the
        // order matters when a type passes several checks; a type passing none throws
        // IllegalArgumentException.
        return when {
            dsc.hasFlag(type, 12293) -> SolnoTixContent(
                StringRes.solnotix_frequent_title,
                StringRes.solnotix_frequent_message
            )
            dsc.hasFlag(type, 4101) -> SolnoTixContent(
                StringRes.solnotix_viewers_title,
                StringRes.solnotix_viewers_message
            )
            dsc.hasFlag(type, 4099) -> SolnoTixContent(
                StringRes.solnotix_yesno_title,
                StringRes.solnotix_yesno_message
            )
            dsc.hasFlag(type, 4100) -> SolnoTixContent(
                StringRes.solnotix_votes_title,
                StringRes.solnotix_votes_message
            )
            else -> throw IllegalArgumentException("Type=$type is not valid for this action")
        }
    }

    override fun onUserClick(view: View, userData: UserData, users: List<UserData>?, type: Int) {
        // Defaults apply to a plain UserData: not hidden, its avatar96 URL and the subclass's
        // getSource label.
        var isPro = false
        var url: String? = userData.avatar96
        var source = getSource()
        if (userData is UserDecisionData) {
            // Each recognised subtype whose exists is false ends the click with no dialog and no
            // navigation.
            if (!userData.exists) return
            isPro = userData.isHidden
            url = userData.thumbnail?.url
            if (userData.type == "pairs") {
                source = "pairs"
            }
        } else if (userData is UserViewData) {
            if (!userData.exists) return
            isPro = userData.isHidden
            url = userData.thumbnail?.url
            // Any viewer type other than Viewer.REGULAR is labelled viewers.
            source = if (userData.type == Viewer.REGULAR) {
                "regulars"
            } else {
                "viewers"
            }
        } else if (userData is UserVoteData) {
            if (!userData.exists) return
            isPro = userData.isHidden
            url = userData.thumbnail?.url
            source = "votes"
        }
        // Only a non-pro viewer who clicks a hidden user sees the dialog. In that case type must
        // be one that getSolnoTixContent accepts.
        if (Session.getCurrentUser(view.context.applicationContext).pro == 0 && isPro) {
            // Throws when the view's activity is missing or is not an AppCompatActivity, since the
            // dialog needs its supportFragmentManager.
            val activity = view.activity as? AppCompatActivity ?: throw Exception("Activity is required!")
            val (titleRes, messageRes) = getSolnoTixContent(type)
            ScrollDialogHelper.showDialog(activity.supportFragmentManager, SolnoTixExchangeDialog.Builder(type)
                .setTitle(titleRes)
                .setMessage(messageRes)
                .setAvatars(url)
                .build())
        } else {
            val activity = view.activity
            if (activity != null) {
                // source here is the label chosen above, passed along with the clicked login.
                activity.handleDeepLink(NavigatorRoute(source, userData.login))
            } else {
                EventBus2.getInstance().post(
                    ProfileOpenEvent.ProfileOpenEventBuilder()
                        .withUserId(userData.id)
                        .withLogin(userData.login)
                        .withLogins(ArrayList(users?.asSequence()
                            ?.filter { it.login != userData.login }
                            ?.map { it.login }
                            ?.toMutableList()
                            ?.also { logins -> logins.add(0, userData.login) } ?: emptyList()))
                        .build()
                )
            }
        }
    }
}
