/*
 * Shows a five-entry list of account options and runs the selected one when the confirm button is
 * clicked, either through a view-model call or by navigating. While the view is at least STARTED,
 * it collects the view model's events and keeps only Action events for the Messages section.
 * ExecuteAction events lead to an optional confirmation dialog, and CompletedAction events lead to
 * a success dialog that can open the user's profile URI. The current selection id is also pushed
 * into the binding's `selected` variable.
 */
package pl.fenrira.core.feature.settings.presentation

import app.account.AccountDelete
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.hilt.navigation.fragment.hiltNavGraphViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.asFlow
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.NavController
import androidx.navigation.navOptions
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import pl.fenrira.core.BR
import pl.fenrira.core.R
import app.databinding.AccountDeleteBinding3
import pl.fenrira.core.extensions.createChoice
import pl.fenrira.core.extensions.createFragmentDialog as alertDialog
import pl.fenrira.core.extensions.disposableHandle
import pl.fenrira.core.extensions.findNavController as requireNavController
import pl.fenrira.core.extensions.navigateTo
import pl.fenrira.core.extensions.navigator
import pl.fenrira.core.utils.dataBinding
import pl.fenrira.core.utils.interfaces.Disposable

class AccountDeleteOptFragment :
    Fragment(R.layout.fragment_account_delete_opt) {

    /**
     * Assigned in onViewCreated before the click listener is attached, so handleOptionClick always
     * sees it initialised.
     */
    private lateinit var navController: NavController

    /**
     * Scoped to the account_delete_graph back-stack entry, so every destination in that graph
     * shares this instance.
     */
    private val viewModel by hiltNavGraphViewModels<SettingsViewModel>(R.id.account_delete_graph)

    private val viewBinding: AccountDeleteBinding3 by dataBinding()

    /**
     * With prompt set, the answer comes from a dialog and only the positive button counts as true.
     * Without a prompt, the answer is true straight away. A null dialog returns without changing
     * anything.
     */
    private suspend fun confirmDeleteAccount(event: SettingsEvent.Action.ExecuteAction) {
        val answer = when (event.prompt) {
            true -> {
                val question =
                    alertDialog(false) {
                        setMessage(getString(R.string.account_all_message_delete_confirm))
                    } ?: return

                val options = mapOf(
                    AlertDialog.BUTTON_POSITIVE to getString(R.string.yes),
                    AlertDialog.BUTTON_NEGATIVE to getString(R.string.cancel)
                )

                val answer = createChoice(question, options, 0)

                // The negative button and any other result both map to false.
                when (answer.awaitResult()) {
                    AlertDialog.BUTTON_POSITIVE -> true
                    else -> false
                }
            }

            false -> true
        }

        // Confirmed (or no prompt needed): run the deletion without asking again
        when (answer) {
            true -> viewModel.sendMessagesChange(false)
            false -> viewBinding.accountListView.clearSelection()
        }
    }

    /**
     * An event carrying an error ends here without any dialog or selection change.
     */
    private suspend fun showDeleteResult(event: SettingsEvent.Action.CompletedAction) {
        if (event.error != null) {
            return
        }

        val question =
            alertDialog(false) {
                setMessage(getString(R.string.account_all_message_delete_success))
            } ?: return

        val options = mapOf(
            AlertDialog.BUTTON_POSITIVE to getString(R.string.ok)
        )

        val answer = createChoice(question, options, 0)

        when (answer.awaitResult()) {
            AlertDialog.BUTTON_POSITIVE -> {
                // With no current user the profile link is skipped.
                val user = viewModel.uiState.value.currentUser ?: return
                val link = Intent.parseUri("app://portal.example/profil/${user.login}", 0)
                startActivity(link)
            }

            else -> viewBinding.accountListView.clearSelection()
        }
    }

    /**
     * The ids match the AccountDelete entries built in onViewCreated. A null selection or an
     * unknown id falls through to the empty branch and does nothing.
     */
    private fun handleOptionClick(view: View) = when (viewBinding.accountListView.selectedValue.value?.id) {
        1 -> viewModel.sendMessagesChange(true)
        // Popping up to and including any existing notification_settings entry first keeps at most
        // one copy of it on the back stack.
        2 -> navController.navigate(
            "notification_settings",
            navOptions { popUpTo("notification_settings") { inclusive = true } }
        )
        3 -> navController.navigate("suspend_account")
        4 -> navController.navigateTo("account_settings", arrayOf("logout" to true))
        5 -> navController.navigate("delete_account")
        else -> {}
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        navController = requireNavController()

        viewBinding.apply {
            setViewModel(navigator())

            accountListView.setData(
                listOf(
                    AccountDelete(1, getString(R.string.account_all_message_delete_option_title)),
                    AccountDelete(2, getString(R.string.account_change_notification_settings_option_title)),
                    AccountDelete(3, getString(R.string.account_suspend_option_title)),
                    AccountDelete(4, getString(R.string.account_logout_option_title)),
                    AccountDelete(5, getString(R.string.account_delete_option_title))
                )
            )
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // The block restarts on every STARTED and is cancelled on STOP, which also cancels the
            // event collector launched into it.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel
                    .events
                    .onEach {
                        // The first two branches filter out other events, so the type checks below
                        // only ever see Messages-section actions.
                        when {
                            it !is SettingsEvent.Action -> return@onEach
                            it.what != SettingsEvent.Action.SettingsSection.Messages -> return@onEach
                            it is SettingsEvent.Action.ExecuteAction -> confirmDeleteAccount(it)
                            it is SettingsEvent.Action.CompletedAction -> showDeleteResult(it)
                        }
                    }.launchIn(this)

                // collect suspends for as long as the block runs, which is why the event flow is
                // started with launchIn before it rather than collected after it.
                viewBinding.accountListView
                    .selectedValue
                    .asFlow()
                    .filterNotNull()
                    .collect { viewBinding.setVariable(BR.selected, it.id) }
            }

            // Runs only once repeatOnLifecycle returns, which happens after the view lifecycle
            // reaches DESTROYED.
            viewBinding.accountListView.clearSelection()
        }

        // The listener is attached when the handle is set up, and the returned Disposable detaches
        // it again in onDispose.
        viewLifecycleOwner.disposableHandle {
            viewBinding.confirmButton
                .apply { setOnClickListener(::handleOptionClick) }
            object : Disposable {
                override fun onDispose() {
                    viewBinding.confirmButton.setOnClickListener(null)
                }
            }
        }
    }
}
