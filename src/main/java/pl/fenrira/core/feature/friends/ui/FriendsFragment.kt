/*
 * Hosts the screen on the "friends" route and turns its profile menu picks and screen messages
 * into native actions. accept maps each known menu item to a navigation, an opened link, a dialog
 * or a blacklist change, and it logs a menu-click event only when it handled the item. onCreate
 * installs the route with a session plugin, a dialog path built from the "index" argument,
 * handlers for the "menu" and "star_club" messages, and keyboard handling. onViewCreated installs
 * the AppBarController that the keyboard callback looks up. LiveData is observed with
 * viewLifecycleOwner, so these handlers only work while the view exists.
 */
package pl.fenrira.core.feature.friends.ui

import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.fragment.app.viewModels
import app.appbar.ScrollDialogHelper
import solnotix.SolnoTixExchangeDialog
import app.solnotix.GiftDialogFragment
import javax.inject.Inject
import app.menu2.MenuItem2
import app.menu2.ChatTarget
import app.profile.navigate
import pl.fenrira.core.extensions.AppBarController
import pl.fenrira.core.extensions.SessionClientPlugin
import pl.fenrira.core.extensions.getBackPressedHandler
import pl.fenrira.core.extensions.openUriFromFragment
import pl.fenrira.core.extensions.requireApp
import pl.fenrira.core.extensions.showErrorToast
import pl.fenrira.core.extensions.toHtmlSpanned
import pl.fenrira.core.models.StaticProfilData
import pl.fenrira.core.ui.installKeyboardDefaults
import pl.fenrira.core.ui.registerBackRoute
import pl.fenrira.core.ui.registerProfileRoute
import pl.fenrira.core.ui.interfaces.DecisionTextFactory
import pl.fenrira.core.ui.interfaces.FeatureFilter
import pl.fenrira.core.utils.analytics.AnalyticsEvents
import pl.fenrira.core.utils.analytics.EventTracker
import pl.fenrira.core.utils.interfaces.SessionRepository
import app.profile.HiltFlutterHostFragment
import app.profile2.UserProfileViewModel
import app.profile.menu.FriendProfileProvider
import app.profile.menu.ProfileMenu
import app.profile.menu.attachProfileMenu
import app.resources.StringRes

class FriendsFragment : HiltFlutterHostFragment(), FeatureFilter {

    /**
     * Supplies the profile menu attached in the "menu" handler; as a lateinit field, reading it
     * before injection throws.
     */
    @Inject lateinit var friendMenu: FriendProfileProvider
    @Inject lateinit var sessionClient: SessionRepository
    @Inject lateinit var appEventsTracker: EventTracker

    /**
     * Scoped to this fragment through viewModels(), so every handler below shares one instance.
     */
    private val viewModel: UserProfileViewModel by viewModels()

    private val route: String = "friends"

    /**
     * accept ignores this Boolean for ProfileLauncher and Message2 and reports true either way.
     */
    private fun openLink(link: Uri): Boolean = openUriFromFragment(link)

    /**
     * Returns true only for the item types listed below, and false otherwise. The navigation
     * branches pass on navigate's own result, so those items count as handled only if navigate
     * returns true.
     */
    override fun accept(item: MenuItem2): Boolean {
        val handled = when (item) {
            is ProfileMenu.ProfileAction.AddRelationship -> navigate("create_relationship", mapOf("userId" to item.userId, "userLogin" to item.userLogin))
            is ProfileMenu.ProfileAction.AddFriend -> navigate(item.name, mapOf("userId" to item.userId, "userLogin" to item.userLogin))
            is ProfileMenu.ProfileAction.RemoveFriend -> navigate(item.name, mapOf("userId" to item.userId, "userLogin" to item.userLogin))
            is ProfileMenu.ProfileAction.AddFavorite -> navigate(item.name, mapOf("userId" to item.userId, "userLogin" to item.userLogin))
            is ProfileMenu.ProfileAction.RemoveFavorite -> navigate(item.name, mapOf("userId" to item.userId, "userLogin" to item.userLogin))
            is ProfileMenu.ProfileAction.ProfileLauncher -> {
                openLink(Uri.parse("https://community.example/profil/${item.userLogin}"))
                true
            }
            is ProfileMenu.ProfileAction.Message2 -> {
                openLink(Uri.parse("https://community.example/talk/${item.userLogin}"))
                true
            }
            is ProfileMenu.GiveGift -> {
                // Wraps the id and login so the gift dialog knows who receives it.
                val staticProfilData = StaticProfilData(item.userId, item.userLogin)
                ScrollDialogHelper.showDialogOnce(childFragmentManager, GiftDialogFragment.newInstance(staticProfilData), false)
                true
            }
            is ProfileMenu.ProfileAction.Block -> {
                // A failed Result shows an error toast, and its isSuccess is false, so no
                // confirmation follows. On success the blacklist_added string is formatted with
                // the login, turned into HTML spans and shown as a long toast.
                viewModel.observeBlacklistState(item.userLogin, true).observe(viewLifecycleOwner) {
                    it.exceptionOrNull()?.let { error -> showErrorToast(error) }
                    if (it.isSuccess) {
                        val text = DecisionTextFactory.of(
                            getString(StringRes.blacklist_added, item.userLogin).toHtmlSpanned()
                        )
                        // Throws IllegalArgumentException with this message if the fragment has
                        // lost its context when the result arrives. If getText returns null, no
                        // toast is shown.
                        requireNotNull(context) { "Context is required!" }
                        text.getText(requireContext())?.run {
                            Toast.makeText(
                                context,
                                this,
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    }
                }
                true
            }
            is ProfileMenu.ProfileAction.Unblock -> {
                // Mirrors Block, passing false and confirming with blacklist_removed.
                viewModel.observeBlacklistState(item.userLogin, false).observe(viewLifecycleOwner) {
                    it.exceptionOrNull()?.let { error -> showErrorToast(error) }
                    if (it.isSuccess) {
                        val text = DecisionTextFactory.of(
                            getString(StringRes.blacklist_removed, item.userLogin).toHtmlSpanned()
                        )
                        requireNotNull(context) { "Context is required!" }
                        text.getText(requireContext())?.run {
                            Toast.makeText(
                                context,
                                this,
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    }
                }
                true
            }
            else -> false
        }

        // The event is keyed by item.name, and unhandled items send nothing.
        if (handled) {
            AnalyticsEvents.trackMenuClick(appEventsTracker, item.name)
        }
        return handled
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered in onCreate, before any view exists, so the handlers below run later, from
        // messages.
        install(route) {
            handleResult(SessionClientPlugin(sessionClient))
            copyText("friends")
            // A null bundle or a missing key yields index 0, so the path is "/friends/0". An index
            // of 2 gives "/friends/2".
            showDialog("/friends/${arguments?.getInt("index") ?: 0}") { it.run {
                // The !! throws NullPointerException if no back-press handler is available.
                registerBackRoute(getBackPressedHandler()!!.backPressedDispatcher)
                registerProfileRoute(::openLink)
                // The handler does nothing unless the message map carries a String under
                // "userLogin".
                showMessage("menu") { map ->
                    val username = map?.get("userLogin") as? String ?: return@showMessage
                    // The status is cast to ChatTarget.FullTarget, so any other ChatTarget value throws a
                    // ClassCastException here.
                    viewModel.observeFriendStatus(username).observe(viewLifecycleOwner) { status ->
                        attachProfileMenu(friendMenu).dispatch(status as ChatTarget.FullTarget, null)
                    }
                }
                // Needs a String userLogin. A String avatarUrl shows the dialog at once; without
                // one, the view model supplies the builder.
                showMessage("star_club") { map ->
                    val userLogin = map?.get("userLogin") as? String ?: return@showMessage
                    val avatarUrl = map?.get("avatarUrl") as? String
                    if (avatarUrl != null) {
                        // Both branches set the same cancelable flag, title and message, so the
                        // dialog reads the same either way.
                        SolnoTixExchangeDialog.Builder(4102)
                            .setAvatars(avatarUrl)
                            .setCancelable(true)
                            .setTitle(StringRes.solnotix_favorite_title)
                            .setMessage(StringRes.solnotix_favorite_message)
                            .build()
                            .let { dialog -> ScrollDialogHelper.showDialogOnce(childFragmentManager, dialog, false) }
                    } else {
                        // The emitted value is a dialog builder. Each emission builds a dialog and
                        // passes it to showDialogOnce.
                        viewModel.prefetchAvatar(userLogin, "hidden_favorite").observe(viewLifecycleOwner) {
                            it.setCancelable(true)
                                .setTitle(StringRes.solnotix_favorite_title)
                                .setMessage(StringRes.solnotix_favorite_message)
                                .build()
                                .let { dialog -> ScrollDialogHelper.showDialogOnce(childFragmentManager, dialog, false) }
                        }
                    }
                }
            }}
            // When the keyboard is visible, both the app bar and the controller's own visibility
            // are turned off, and hiding the keyboard turns them back on. Until a controller is
            // installed, the safe cast yields null and nothing changes.
            installKeyboardDefaults { isVisible ->
                (getPlugin(AppBarController::class.java) as? AppBarController)?.apply {
                    setAppBarVisible(!isVisible)
                    setVisible(!isVisible)
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs once the view exists and installs the AppBarController that the keyboard callback
        // above finds through getPlugin.
        install(enabled = true) {
            handleResult(AppBarController(requireApp()))
        }
    }
}
