/*
 * Builds an account settings screen with three parts: a navigation list redrawn from the view
 * model's form state, item taps routed to nav destinations or to a logout confirmation, and a
 * title with a tappable span that opens postponing account deletion. onViewCreated creates a
 * dedicated logout scope before anything launches on it, and onDestroyView cancels it, so any
 * pending confirmation wait ends with the view. performLogout suspends on the confirmation dialog
 * for up to ten seconds and calls the view model's logout only on the positive button. When opened
 * with the logout argument, the screen asks at once and pops back unless the logout is confirmed.
 */
package pl.fenrira.core.feature.settings.presentation

import accountui.AccountSettingsFragmentArgs
import android.content.DialogInterface
import android.content.res.ColorStateList
import android.graphics.Rect
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.text.buildSpannedString
import androidx.core.text.color
import androidx.core.text.underline
import androidx.core.view.ViewCompat
import androidx.core.view.get
import androidx.hilt.navigation.fragment.hiltNavGraphViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.NavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.RecyclerView
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import app.menu2.ItemSpacing
import app.menu2.MenuItem2
import app.menu3.FlagMenuItemFactory
import app.databinding.NavigationBinding2
import pl.fenrira.core.extensions.createFragmentDialog as alertDialog
import pl.fenrira.core.extensions.cancelOkButtons
import pl.fenrira.core.extensions.clickable
import pl.fenrira.core.extensions.createChoice
import pl.fenrira.core.extensions.disposableHandle
import pl.fenrira.core.extensions.findNavController
import pl.fenrira.core.extensions.navigateTo
import pl.fenrira.core.extensions.whenStarted
import pl.fenrira.core.ui.views.NavigationView2
import pl.fenrira.core.utils.ErrorReporter
import pl.fenrira.core.utils.interfaces.Disposable2
import pl.fenrira.core.utils.viewDataBinding
import app.resources.Colors
import app.resources.DrawableRes
import app.resources.LayoutIds
import app.resources.ResourceIds
import app.resources.StringRes

class AccountSettingsFragment : AccountSettingsFragmentBase(LayoutIds.fragment_account_settings) {
    /**
     * Recreated in every onViewCreated and cancelled in onDestroyView, so each view instance gets
     * its own scope for logout coroutines.
     */
    private lateinit var logoutScope: CoroutineScope
    /**
     * Scoped to the account_graph navigation graph, so fragments in that graph share one instance
     * and its form state.
     */
    private val viewModel by hiltNavGraphViewModels<SettingsViewModel2>(ResourceIds.account_graph)
    private val viewBinding: NavigationBinding2 by viewDataBinding()
    private val args: AccountSettingsFragmentArgs by navArgs()

    override fun onDestroyView() {
        super.onDestroyView()
        logoutScope.cancel()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run before bindNavigation, because both the automatic logout prompt and the logout
        // menu item launch on this scope.
        logoutScope = createLogoutScope()
        setupNavList()
        bindNavigation(findNavController())

        viewLifecycleOwner.lifecycleScope.launch {
            // Collection starts each time the view reaches STARTED and is cancelled below it, so
            // the menu is not reset while the screen is stopped.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.formState
                    .onEach { state ->
                        viewBinding.navigationView.setMenu(state.menu, ItemSpacing.DefaultSpacing)
                    }
                    .launchIn(this)
            }
        }
    }

    private fun bindNavigation(navController: NavController) {
        // Captured by the block below and set once the automatic prompt's coroutine starts, so a
        // later run of that block in this call does not prompt again.
        var shouldShowLogoutDialog = false
        disposableHandle(viewLifecycleOwner) {
            // Holds the most recently launched logout coroutine so dispose can cancel it; a new
            // launch replaces the reference without cancelling the earlier job.
            var actionJob: Job? = null

            // Opened for logout: ask once when started and go back unless the logout is confirmed
            if (args.logout && !shouldShowLogoutDialog) {
                whenStarted {
                    actionJob = logoutScope.launch {
                        shouldShowLogoutDialog = true
                        // performLogout returns false for a missing dialog, a timeout or any
                        // non-positive button, and each of these leaves the screen.
                        if (!performLogout()) {
                            navController.popBackStack()
                        }
                    }
                }
            }
            val listener: NavigationView2.OnItemSelectedListener =
                object : NavigationView2.OnItemSelectedListener {
                    // Selection is not handled here; all routing happens in onItemReselected.
                    override fun onItemSelected(item: MenuItem2): Boolean {
                        return false
                    }

                    override fun onItemReselected(item: MenuItem2) {
                        // Logout is matched by item name and runs in logoutScope, so its
                        // exceptions go to that scope's handler; a declined prompt keeps the user
                        // on this screen.
                        if (item.name == "logout") {
                            actionJob = logoutScope.launch {
                                performLogout()
                            }
                            return
                        }
                        // A nonzero id is used as a destination id, and zero falls back to the
                        // item name as a route. For example, id 0 with name "verification"
                        // navigates with view=manual.
                        if (item.id != 0) {
                            navController.navigate(item.id)
                        } else {
                            try {
                                if (item.name == "verification") {
                                    navController.navigateTo(item.name, arrayOf("view" to "manual"))
                                } else {
                                    navController.navigate(item.name)
                                }
                            } catch (e: IllegalArgumentException) {
                                ErrorReporter.logException(
                                    IllegalStateException("Route for ${item.name} not found", e)
                                )
                            }
                        }
                    }
                }
            viewBinding.navigationView.setOnNavigationItemSelectedListener(listener)

            // Undoes this binding by clearing the list listener and cancelling any logout
            // coroutine still waiting on its dialog.
            return@disposableHandle object : Disposable2 {
                override fun onDispose() {
                    viewBinding.navigationView.setOnNavigationItemSelectedListener(null)
                    actionJob?.cancel()
                    actionJob = null
                }
            }
        }
        // Runs once per bindNavigation, outside the disposable block, so the span text is not
        // rebuilt when that block runs.
        setupLogoutText(postpone = {
            navController.navigate("postpone_delete_account")
        })
    }

    private fun setupLogoutText(postpone: () -> Unit) {
        viewBinding.titleView.apply {
            // Without this movement method, the span added by clickable would not receive taps on
            // the title.
            movementMethod = LinkMovementMethod.getInstance()
            text = buildSpannedString {
                append(getString(StringRes.start_action_now))
                append(" ")
                // The deletion link keeps the view's current text color and is only underlined, so
                // it reads as part of the sentence.
                color(currentTextColor) {
                    underline {
                        clickable(
                            onClick = { postpone() },
                            builderAction = {
                                append(getString(StringRes.action_account_delete))
                            }
                        )
                    }
                }
            }
        }
    }

    private fun setupNavList() {
        with(viewBinding.navigationView) {
            // Child 0 of the navigation view is cast to RecyclerView. If the view is not yet
            // attached, the decoration waits for the first attach, and the listener removes itself
            // so it is added only once.
            if (ViewCompat.isAttachedToWindow(this)) {
                (get(0) as RecyclerView).addItemDecoration(ItemSpacingDecoration())
            } else {
                addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                    override fun onViewAttachedToWindow(v: View) {
                        removeOnAttachStateChangeListener(this)
                        ((v as NavigationView2)[0] as RecyclerView).addItemDecoration(ItemSpacingDecoration())
                    }

                    override fun onViewDetachedFromWindow(v: View) {
                    }
                })
            }
            // Divider inset is 16dp on both the left and right sides. For example, at density 2.75
            // this is 44px per side.
            setSeparator(
                DrawableRes.list_divider,
                Rect(
                    (resources.displayMetrics.density * 16).roundToInt(),
                    0,
                    (resources.displayMetrics.density * 16).roundToInt(),
                    0
                )
            )
            setNavDataFactory(FlagMenuItemFactory())
        }
    }

    /**
     * Main.immediate lets dialog code start without a redispatch when launched from the main
     * thread. The handler logs uncaught failures together with whether the context was still
     * active.
     */
    private fun createLogoutScope(): CoroutineScope {
        return CoroutineScope(
            Dispatchers.Main.immediate + Job() + object : CoroutineExceptionHandler,
                AbstractCoroutineContextElement(CoroutineExceptionHandler) {
                override fun handleException(
                    context: CoroutineContext,
                    exception: Throwable
                ) {
                    ErrorReporter.logException(
                        IllegalStateException(
                            "(v) Can't perform logout method. Context is active: ${context.isActive}",
                            exception
                        )
                    )
                }
            }
        )
    }

    // Shows the logout confirmation; returns true only when it was accepted and the logout started
    private suspend fun performLogout(): Boolean {
        // A null dialog is logged and treated the same as a declined logout.
        val dialog = alertDialog(false) {
            setTitle(StringRes.logout_dialog_title)
            setMessage(StringRes.logout_dialog_desc)
        }
        if (dialog == null) {
            ErrorReporter.logException(IllegalArgumentException("Can't provide popup for logout method"))
            return false
        }
        // Waits at most 10_000 ms for a button, and a wait with no answer yields null. That case
        // is logged with the user's login from the current form state.
        val result = withTimeoutOrNull(10_000) {
            createChoice(dialog, dialog.context.cancelOkButtons(), 0).awaitResult()
        }
        if (result == null) {
            ErrorReporter.logException(IllegalArgumentException("Performing logout was timeout ${viewModel.formState.value.userLogin}"))
        }
        // Only BUTTON_POSITIVE starts the logout; null and every other button return false.
        return if (result == DialogInterface.BUTTON_POSITIVE) {
            viewModel.logout()
            true
        } else false
    }

    /**
     * Spacing is applied through the item view's padding rather than outRect, so the offsets stay
     * zero and padding is rewritten on every offset pass.
     */
    class ItemSpacingDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            // At density 3 this gives 42px top and bottom, while the horizontal padding stays
            // unchanged.
            val suggestedVerticalPadding = (view.resources.displayMetrics.density * 14).roundToInt()
            with(view) {
                setPadding(
                    paddingLeft,
                    suggestedVerticalPadding,
                    paddingRight,
                    suggestedVerticalPadding
                )
            }
            // Items without a description view stop here and get only the vertical padding.
            val tvDescription =
                view.findViewById<AppCompatTextView>(ResourceIds.tv_description) ?: return
            tvDescription.setTextColor(
                ColorStateList.valueOf(ContextCompat.getColor(tvDescription.context, Colors.dark_stone))
            )
            // Only the description's top padding is changed to 4dp, for example 12px at density 3;
            // its other sides keep their current values.
            val suggestedTop = (tvDescription.resources.displayMetrics.density * 4).roundToInt()
            with(tvDescription) {
                setPadding(
                    paddingLeft,
                    suggestedTop,
                    paddingRight,
                    paddingBottom
                )
            }
        }
    }
}
