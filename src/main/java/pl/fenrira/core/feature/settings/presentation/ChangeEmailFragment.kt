/*
 * Shows the change-email form, backed by a view model shared across the account navigation graph,
 * and keeps the form hidden until the account data has finished loading. Two view-lifecycle
 * coroutines collect only while the view is started. One combines the account data with the form
 * state to pick which switcher child to display. The other turns error events into toasts. The
 * input flows for email, confirm email and confirm password are emptied when the second
 * coroutine's repeat loop returns.
 */
package pl.fenrira.core.feature.settings.presentation

import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.hilt.navigation.fragment.hiltNavGraphViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.coroutineScope
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.feature.FeatureResult
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChangedBy
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import pl.fenrira.core.R
import app.databinding.SettingsFormBinding4
import pl.fenrira.core.extensions.clearErrorOnTextChange
import pl.fenrira.core.extensions.disposableHandle
import pl.fenrira.core.extensions.getOrNull
import pl.fenrira.core.utils.dataBinding
import pl.fenrira.core.utils.interfaces.Disposable2

class ChangeEmailFragment : Fragment(R.layout.fragment_change_email) {

    // Shared with the other screens of the account navigation graph
    private val viewModel: SettingsViewModel2 by hiltNavGraphViewModels(R.id.account_graph)

    private val viewBinding: SettingsFormBinding4 by dataBinding()

    private fun handleResult(result: Result<Any?>) {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Pans the window instead of resizing it, so the focused field stays visible above the
        // keyboard.
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)

        // Stays hidden until the account data has been loaded
        with(viewBinding.root) {
            visibility = View.GONE
        }

        // The block returns a Disposable2 whose onDispose cancels the launched job, so this
        // collector lives only as long as that handle.
        viewLifecycleOwner.disposableHandle {
            val job = coroutineScope.launch {
                viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                    // The combine step runs again when the account flow emits or when
                    // isPendingEmailCancellable changes. Other form-state changes are dropped by
                    // distinctUntilChangedBy, so they never redraw the switcher.
                    viewModel.accountFlow
                        .combine(viewModel.formState.distinctUntilChangedBy { state -> state.isPendingEmailCancellable }) { accountResult, state ->
                            if (accountResult is FeatureResult.Loading) return@combine
                            // While the account result is Loading the block returns early, so the
                            // root stays GONE. The first result that is not Loading reveals it.
                            updateLoadingState(state.isPendingEmailCancellable, accountResult.getOrNull() as String?)
                            viewBinding.root.visibility = View.VISIBLE
                        }
                        .launchIn(this)
                }
            }
            object : Disposable2 {
                override fun onDispose() {
                    job.cancel()
                }
            }
        }

        // This is set on the binding so the layout's binding expressions can read the shared view
        // model.
        viewBinding.viewModel = viewModel

        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.passwordErrorFlow
                    .onEach { result -> handleResult(result) }
                    .launchIn(this)

                viewModel.errorEvents
                    .onEach { text ->
                        val fragmentContext = context ?: throw IllegalArgumentException("Context is required!")
                        text.getText(requireContext())?.let { message ->
                            Toast.makeText(fragmentContext, message, Toast.LENGTH_LONG).show()
                        }
                    }
                    .launchIn(this)
            }
            // Clear the form inputs once the view is no longer started
            viewModel.emailInput.update { "" }
            viewModel.confirmEmailInput.update { "" }
            viewModel.confirmPasswordInput.update { "" }
        }

        with(viewBinding.emailEdit) {
            clearErrorOnTextChange(viewLifecycleOwner)
        }
    }

    /**
     * Child 1 is shown only when isLoading is true and a pending email exists. Every other
     * combination, for example true with a null email, falls back to child 0.
     */
    private fun updateLoadingState(isLoading: Boolean, pendingEmail: String?) {
        with(viewBinding) {
            if (isLoading && pendingEmail != null) {
                switcher.displayedChild = 1
            } else {
                switcher.displayedChild = 0
            }
        }
    }
}
