/*
 * Runs the blacklist screen on top of HiltFlutterHostFragment and routes its menu actions and
 * screen messages to native code. Menu items arrive through accept, which opens profile links,
 * toggles blacklisting through the shared profile view model, or opens a report dialog. onCreate
 * installs the screen under its name and registers the back route, the profile route and two
 * message handlers. onViewCreated then shows the view model's events as toasts and keeps an
 * ancestor account model active while the view is started.
 */
package pl.fenrira.core.feature.blacklist.ui

import accountui.AccountUiViewModel
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.appbar.ScrollDialogHelper
import app.profile.navigate
import solnotix.SolnoTixExchangeDialog
import app.solnotix.ReportDialogFragment
import kotlinx.coroutines.launch
import app.menu2.MenuItem2
import app.menu2.ChatTarget
import pl.fenrira.core.extensions.SessionClientPlugin
import pl.fenrira.core.extensions.disposableHandle
import pl.fenrira.core.extensions.findAncestorMatching
import pl.fenrira.core.extensions.getBackPressedHandler
import pl.fenrira.core.extensions.openUriFromFragment
import pl.fenrira.core.extensions.showChildFragmentAwait
import pl.fenrira.core.extensions.whenStarted
import pl.fenrira.core.ui.interfaces.FeatureFilter
import pl.fenrira.core.ui.registerBackRoute
import pl.fenrira.core.ui.registerProfileRoute
import pl.fenrira.core.utils.analytics.AnalyticsEvents
import pl.fenrira.core.utils.analytics.EventTracker
import pl.fenrira.core.utils.interfaces.SessionRepository
import app.profile.HiltFlutterHostFragment
import profile.UserProfileViewModel
import app.profile.menu.ProfileHeaderProvider
import app.profile.menu.ProfileMenu
import app.profile.menu.attachProfileMenu
import resources.R

class BlacklistFragment : HiltFlutterHostFragment(), FeatureFilter {

    /**
     * Must be assigned before onCreate, which passes it to SessionClientPlugin.
     */
    lateinit var sessionClient: SessionRepository

    /**
     * Read in accept whenever a handled item is tracked, so it must be set before any menu item
     * arrives.
     */
    lateinit var appEventsTracker: EventTracker

    /**
     * Attached as the menu provider when the bl_menu message delivers a profile target.
     */
    lateinit var blacklistMenu: ProfileHeaderProvider

    private val viewModel: UserProfileViewModel by viewModels()

    private val screenName: String = "blacklist"

    /**
     * Returns false for unrecognised items. Only branches that reach the end are tracked, so the
     * early return for a positive userId skips the menu-click event.
     */
    override fun accept(item: MenuItem2): Boolean {
        val handled: Boolean
        when {
            item is ProfileMenu.ProfileAction.ProfileLauncher -> {
                val link = Uri.parse(LINK_BASE_URL + item.userLogin)
                handled = openUriFromFragment(link)
            }

            item is ProfileMenu.ProfileAction.Block -> {
                // The result is observed on the view lifecycle, so navigation to the blocked route
                // happens only while the view exists and carries the user id the model emits.
                viewModel.setBlacklisted(item.userLogin, true).observe(viewLifecycleOwner) { userId ->
                    navigate(ROUTE_BLOCKED, mapOf(ARG_USER_ID to userId))
                }
                handled = true
            }

            item is ProfileMenu.ProfileAction.Unblock -> {
                viewModel.setBlacklisted(item.userLogin, false).observe(viewLifecycleOwner) { userId ->
                    navigate(ROUTE_UNBLOCKED, mapOf(ARG_USER_ID to userId))
                }
                handled = true
            }

            item is ProfileMenu.ReportAbuse -> {
                val userId = item.userId
                // A positive id opens the report dialog for that id directly, e.g. 42 reports user
                // 42. Zero or a negative id falls through to the keyed dialog below, which reports
                // by item.who instead.
                if (userId > 0) {
                    // Reporting a known user is not tracked as a menu click
                    ReportDialogFragment
                        .newInstance(userId)
                        .show(childFragmentManager, "report_user")
                    return true
                }
                viewLifecycleOwner.lifecycleScope.launch {
                    val dialog = ReportDialogFragment.newInstanceWithKeys("request_report", "result_report")
                    val bundle =
                        this@BlacklistFragment.showChildFragmentAwait(dialog, "request_report")
                    // A missing result string ends the coroutine without dismissing the dialog or
                    // reporting.
                    val reason = bundle.getString("result_report") ?: return@launch
                    dialog.dismiss()
                    viewModel.reportAbuse(item.who, reason)
                }
                // Set before the coroutine finishes, so the click is tracked even when no reason
                // comes back.
                handled = true
            }

            else ->
                handled = false
        }
        if (handled) {
            AnalyticsEvents.trackMenuClick(appEventsTracker, item.name)
        }
        return handled
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        install(screenName) {
            handleResult(SessionClientPlugin(sessionClient))
            copyText("blacklist")
            showDialog("/blacklist") { it.run {
                // The !! requires a back-pressed handler to be available when this block runs.
                registerBackRoute(getBackPressedHandler()!!.backPressedDispatcher)
                registerProfileRoute { link -> openUriFromFragment(link) }
                // Opens the menu for the user given by login
                showMessage("bl_menu") { args ->
                    val userLogin = args?.get(ARG_USER_LOGIN) as? String ?: return@showMessage
                    // Each message adds a new observer, and the cast requires the emitted target
                    // to be a FullTarget.
                    viewModel.observeProfile(userLogin)
                        .observe(viewLifecycleOwner) { target ->
                            attachProfileMenu(blacklistMenu)
                                .dispatch(target as ChatTarget.FullTarget, null)
                        }
                }
                showMessage("star_club") { args ->
                    val avatarUrl = args?.get("avatarUrl") as? String
                    val dialog = SolnoTixExchangeDialog.Builder(4102)
                        .setAvatars(avatarUrl)
                        .setCancelable(true)
                        .setTitle(R.string.solnotix_title_blacklist)
                        .setMessage(R.string.solnotix_favorite_message)
                        .build()
                    ScrollDialogHelper.showDialogOnce(childFragmentManager, dialog, false)
                }
            }}
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.background = ColorDrawable(ContextCompat.getColor(view.context, R.color.white))
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection starts each time the view lifecycle reaches CREATED and stops when it is
            // destroyed, so events never reach a torn-down view.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.CREATED) {
                viewModel.eventFlow.collect { event ->
                    val context = requireNotNull(this@BlacklistFragment.context) { "Context is required!" }
                    // Events whose text resolves to null produce no toast.
                    event.getText(requireContext())?.let { msg ->
                        Toast.makeText(context, msg, Toast.LENGTH_LONG).show()
                    }
                }
            }
        }
        val accountViewModel = findAncestorMatching(AccountUiViewModel::class)
        // Without an ancestor account model, no activity state is set.
        if (accountViewModel != null) {
            // Keeps the account model active while the view is started
            viewLifecycleOwner.disposableHandle {
                whenStarted {
                    // The dispose callback is registered before activation, so every period that
                    // sets the model active has a matching reset to inactive.
                    it.invokeOnDispose { accountViewModel.setActive(false) }
                    accountViewModel.setActive(true)
                }
            }
        }
    }

    companion object {
        private const val LINK_BASE_URL = "https://social.example/profil/"
        private const val ARG_USER_ID = "userId"
        private const val ARG_USER_LOGIN = "userLogin"
        private const val ROUTE_BLOCKED = "blocked"
        private const val ROUTE_UNBLOCKED = "unblocked"
    }

}
