/*
 * Wires the account deletion form to the SettingsViewModel shared across the deletion graph. Input
 * flows one way: the reason list's selection and the text field are pushed into the view model,
 * and the buttons either trigger the request or leave the screen. Output comes back through two
 * flows collected while started. uiState refills the reason list. events either show a toast or,
 * for an error-free completed account action, switch the animator to its result page.
 */
package pl.fenrira.core.feature.settings.presentation

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.core.widget.doAfterTextChanged
import androidx.hilt.navigation.fragment.hiltNavGraphViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.databinding.AccountDeleteBinding
import app.resources.LayoutIds
import app.resources.ResourceIds
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import pl.fenrira.core.extensions.findNavController
import pl.fenrira.core.ui.interfaces.DecisionTextFactory
import pl.fenrira.core.utils.viewBinding

/**
 * The account deletion form (route delete_account): a reason picked from the server's list, or the
 * user's own words, then the request; on success the account's session ends.
 */
class AccountDeleteFragment : AccountDeleteFragmentBase(LayoutIds.fragment_account_delete) {

    // Shared with the other screens of the account deletion graph
    private val viewModel: SettingsViewModel by hiltNavGraphViewModels(ResourceIds.account_delete_graph)
    private val viewBinding: AccountDeleteBinding by viewBinding()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The binding enables the submit button while the selection can be sent
        viewBinding.setPresenter(viewModel)
        // When nothing is selected, or the reason has no id, index 0 is sent.
        viewBinding.accountList.selectedValue.observe(viewLifecycleOwner) { reason ->
            viewModel.setSelectionIndex(reason?.id ?: 0)
        }
        // Each edit passes the field's full current text, or null when the editable is null.
        viewBinding.passwordField.doAfterTextChanged { viewModel.setSelectionText(it?.toString()) }
        viewBinding.cancelButton.setOnClickListener { viewModel.sendAccountChange() }
        viewBinding.deleteButton.setOnClickListener { findNavController().navigateUp() }
        viewBinding.formSection.closeButton.setOnClickListener { findNavController().navigateUp() }

        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Both collectors are launched into the repeatOnLifecycle scope, so they run side
                // by side and are cancelled together when the view stops.
                viewModel.uiState
                    .onEach { state -> viewBinding.accountList.setData(state.reasonsList) }
                    .launchIn(this)
                viewModel.events
                    .onEach { event ->
                        when {
                            event is SettingsEvent.MessageEvent -> toast(event.message)
                            event !is SettingsEvent.Action.CompletedAction -> Unit
                            event.what != SettingsEvent.Action.SettingsSection.Account -> Unit
                            event.error != null -> toast(DecisionTextFactory.create(event.error))
                            // The result page: the account is gone
                            else -> viewBinding.animator.displayedChild = 2
                        }
                    }
                    .launchIn(this)
            }
        }
    }

    /**
     * Shows a long toast only when the provider yields text for this context; a null text shows
     * nothing.
     */
    private fun toast(text: pl.fenrira.core.ui.interfaces.TextProvider) {
        text.getText(requireContext())?.let { Toast.makeText(requireContext(), it, Toast.LENGTH_LONG).show() }
    }
}
