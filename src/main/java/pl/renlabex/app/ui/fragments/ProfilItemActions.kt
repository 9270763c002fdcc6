/*
 * Routes profile menu selections from a chat user list to their handlers: a ban dialog, a profile
 * web page, a star event, a gift dialog, or favourite, friend and block toggles. Each toggle shows
 * a NoViewProfileFragment through the list fragment's child fragment manager. Once it is ready,
 * its toggle method is called, and the result callback may post a UserUpdateEvent on EventBus2 and
 * shows a toast with either a success string or the error message. accept returns true for every
 * item type listed here and false for anything else.
 */
package pl.renlabex.app.ui.fragments

import android.net.Uri
import android.widget.Toast
import app.appbar.ScrollDialogHelper
import app.solnotix.GiftDialogFragment
import app.menu2.MenuItem2
import app.profile.BanUserDialogFragment
import app.profile.menu.ProfileMenu
import app.profile.menu.UserActionsProvider
import pl.renlabex.app.R
import pl.fenrira.core.events.SolnoTixOpenEvent
import userevents.UserUpdateEvent
import pl.fenrira.core.extensions.openUriFromFragment
import pl.fenrira.core.extensions.toHtmlSpanned
import pl.fenrira.core.models.ChatUser
import pl.fenrira.core.models.StaticProfilData
import pl.fenrira.core.ui.interfaces.FeatureFilter

class ProfilItemActions(
    private val fragment: ChatUserListFragment
) : FeatureFilter {

    /**
     * Read once at construction, so this object must be created while the list fragment is
     * attached, because Fragment.childFragmentManager throws before attachment.
     */
    private val childFragmentManager = fragment.childFragmentManager

    /**
     * Only id, login, avatar, gender and the friend flag are copied; every other ChatUser field
     * keeps its default before the event is broadcast.
     */
    private fun publishUserUpdate(data: StaticProfilData, isFriends: Boolean) {
        val chatUser = ChatUser()
        chatUser.id = data.id
        chatUser.login = data.login
        chatUser.avUrl = data.avatar
        chatUser.sex = data.gender
        chatUser.isFriend = isFriends
        pl.fenrira.core.utils.EventBus2.getInstance().post(UserUpdateEvent(chatUser))
    }

    /**
     * A null message, such as from an exception without one, shows nothing. requireContext needs
     * the list fragment to still be attached when an asynchronous callback arrives.
     */
    private fun showToast(message: CharSequence?) {
        if (message == null) return
        Toast.makeText(fragment.requireContext(), message, Toast.LENGTH_LONG).show()
    }

    /**
     * Types are tested in order and the first match returns, so each item runs at most one
     * handler.
     */
    override fun accept(item: MenuItem2): Boolean {
        if (item is UserActionsProvider.Ban) {
            val banDialog = BanUserDialogFragment().apply { setUserName(item.userLogin) }
            banDialog.show(childFragmentManager, "chat_ban")
            return true
        }

        if (item is ProfileMenu.ProfileAction.ProfileLauncher) {
            val url = Uri.parse("https://community.example/profil/${item.userLogin}")
            // Returns whatever openUriFromFragment reports rather than a fixed true.
            return fragment.openUriFromFragment(url)
        }

        if (item is ProfileMenu.GiveStar) {
            // No UI is shown here; opening the star screen is left to whoever listens for
            // SolnoTixOpenEvent.
            pl.fenrira.core.utils.EventBus2.getInstance().post(SolnoTixOpenEvent(item.userId, item.userLogin))
            return true
        }

        if (item is ProfileMenu.GiveGift) {
            // The gift dialog receives profile data built from only the id and login.
            val data = StaticProfilData(item.userId, item.userLogin)
            val dialog = GiftDialogFragment.newInstance(data)
            ScrollDialogHelper.showDialogOnce(fragment.childFragmentManager, dialog, false)
            return true
        }

        if (item is ProfileMenu.ProfileAction.AddFavorite) {
            // The lambda parameter named fragment shadows the property, so this.fragment inside
            // the callback means the list fragment, which is used for strings and toasts.
            NoViewProfileFragment.show(childFragmentManager, item.userLogin) { fragment ->
                fragment.toggleFavourite(true) { result ->
                    if (result.isSuccess){
                        val user = result.getOrThrow() as StaticProfilData
                        publishUserUpdate(user, true)
                        showToast(this.fragment.getString(R.string.profil_favourite_added))
                    }
                    // On success exceptionOrNull is null, so exactly one of the two toasts appears
                    // per result.
                    result.exceptionOrNull()?.let { showToast(it.message) }
                }
            }
            return true
        }

        if (item is ProfileMenu.ProfileAction.RemoveFavorite) {
            NoViewProfileFragment.show(childFragmentManager, item.userLogin) { fragment ->
                fragment.toggleFavourite(false) { result ->
                    result.onSuccess { user -> user as StaticProfilData
                        // The favourite flag is not part of ChatUser, so the update carries
                        // isFriend false here.
                        publishUserUpdate(user, false)
                        showToast(this.fragment.getString(R.string.profil_favourite_deleted))
                    }
                    result.exceptionOrNull()?.let {
                        showToast(it.message)
                    }
                }
            }
            return true
        }

        if (item is ProfileMenu.ProfileAction.AddFriend) {
            NoViewProfileFragment.show(childFragmentManager, item.userLogin) { fragment ->
                fragment.toggleFriend(true) { result ->
                    if (result.isSuccess) {
                        val user = result.getOrThrow() as StaticProfilData
                        // Sending a friend request posts no UserUpdateEvent; only the sent notice
                        // is shown.
                        showToast(this.fragment.getString(R.string.profil_friends_sent))
                    }
                    result.exceptionOrNull()?.let {
                        showToast(it.message)
                    }
                }
            }
            return true
        }

        if (item is ProfileMenu.ProfileAction.RemoveFriend) {
            NoViewProfileFragment.show(childFragmentManager, item.userLogin) { fragment ->
                fragment.toggleFriend(false) { result ->
                    if (result.isSuccess) {
                        val user = result.getOrThrow() as StaticProfilData
                        publishUserUpdate(user, false)
                        showToast(this.fragment.getString(R.string.profil_friends_deleted))
                    }
                    result.exceptionOrNull()?.let {
                        showToast(it.message)
                    }
                }
            }
            return true
        }

        if (item is ProfileMenu.ProfileAction.Block) {
            NoViewProfileFragment.show(childFragmentManager, item.userLogin) { fragment ->
                fragment.toggleBlocked(true) { result ->
                    if (result.isSuccess) {
                        val user = result.getOrThrow() as StaticProfilData
                        // A newly blocked user is broadcast with isFriend false.
                        publishUserUpdate(user, false)
                        // The string resource is formatted with the login and then parsed as HTML,
                        // so markup in it renders in the toast.
                        showToast(this.fragment.getString(R.string.blacklist_added, user.login).toHtmlSpanned())
                    }
                    result.exceptionOrNull()?.let {
                        showToast(it.message)
                    }
                }
            }
            return true
        }

        if (item is ProfileMenu.ProfileAction.Unblock) {
            NoViewProfileFragment.show(childFragmentManager, item.userLogin) { fragment ->
                fragment.toggleBlocked(false) { result ->
                    if (result.isSuccess) {
                        val user = result.getOrThrow() as StaticProfilData
                        // Unblocking posts no UserUpdateEvent; only the toast reports it.
                        showToast(this.fragment.getString(R.string.blacklist_removed, user.login).toHtmlSpanned())
                    }
                    result.exceptionOrNull()?.let {
                        showToast(it.message)
                    }
                }
            }
            return true
        }

        // Any other menu item is left unhandled.
        return false
    }

}
