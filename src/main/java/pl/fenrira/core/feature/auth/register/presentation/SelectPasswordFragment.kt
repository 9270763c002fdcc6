/*
 * Runs the password and terms step of registration and turns the registration result into the
 * state of the "next" button. In onEvent, a failure shows the error on homeViewModel and tracks
 * false. A success starts verification with the token and type and tracks true. In-progress only
 * changes the button. When the view is created, the fragment binds the view model and two
 * FieldErrorFlows, renders the terms text as clickable HTML, hides the keyboard once started, and
 * attaches a password text watcher whose removal is held in a disposable handle.
 */
package pl.fenrira.core.feature.auth.register.presentation

import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.View
import androidx.lifecycle.Lifecycle
import app.databinding.FragmentPasswordSelectBinding
import app.register.FieldErrorFlow
import app.resources.LayoutIds
import app.resources.StringRes
import app.ui.bindings.SaveStateBindings
import app.verify.FragmentDependency
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import pl.fenrira.core.extensions.doOnNextText as addTextWatcher
import pl.fenrira.core.extensions.disposableHandle
import pl.fenrira.core.extensions.restoreSelectionOnDispose as observeFieldState
import pl.fenrira.core.extensions.toHtmlSpanned
import pl.fenrira.core.extensions.whenStateAtLeast
import pl.fenrira.core.models.SaveState
import pl.fenrira.core.utils.FilterState
import pl.fenrira.core.utils.KeyboardListener
import pl.fenrira.core.utils.interfaces.Disposable2
import pl.fenrira.core.utils.viewDataBinding

@AndroidEntryPoint
class SelectPasswordFragment : SelectPasswordBaseFragment(LayoutIds.fragment_password_select) {

    @Inject
    lateinit var registerTracker: FragmentDependency

    private val viewBindingDelegate = viewDataBinding()
    private val viewBinding: FragmentPasswordSelectBinding by viewBindingDelegate

    /**
     * Only Result events are handled. Every other RegisterEvent is ignored here.
     */
    override fun onEvent(event: RegisterEvent) {
        when (event) {
            is RegisterEvent.Result -> {
                // The when is exhaustive over the sealed Result, so each case yields a SaveState.
                val state = when (event) {
                    is RegisterEvent.Result.Failed -> {
                        homeViewModel.showRegisterError(event.error.message)
                        registerTracker.infoBoolean("email", false)
                        // A null exception message becomes an empty failure text.
                        SaveState.Failure(event.error.message.orEmpty())
                    }
                    is RegisterEvent.Result.InProgress -> SaveState.InProgress
                    is RegisterEvent.Result.Successful -> {
                        // requireNotNull throws if a successful result lacks its token or type, so
                        // neither tracking nor the button state runs in that case.
                        homeViewModel.startVerification(requireNotNull(event.token), requireNotNull(event.type))
                        registerTracker.infoBoolean("email", true)
                        SaveState.Success
                    }
                }

                // The same string is used as both the idle and the progress text, so only the
                // button's state changes its look.
                val string = getString(StringRes.create_account)
                SaveStateBindings.bindButtonState(
                    viewBinding.next,
                    stateText = string,
                    progressText = string,
                    state = state,
                    delayMs = 0L
                )
            }
            else -> {}
        }
    }

    override fun onResume() {
        super.onResume()
        // Reports the screen key with 0 on every resume.
        registerTracker.infoLong("select_password", 0L)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewBinding.registerState = viewModel
        viewBinding.emailInput = FieldErrorFlow(viewLifecycleOwner, viewModel.passwordField.name, viewModel)
        viewBinding.passwordInput = FieldErrorFlow(viewLifecycleOwner, viewModel.termsField.name, viewModel)

        viewBinding.checkboxAccept.movementMethod = LinkMovementMethod.getInstance()
        // The rules and policy placeholders in the terms string are replaced by link targets, then
        // parsed as HTML. The LinkMovementMethod set above makes those links clickable.
        viewBinding.checkboxAccept.text = getString(StringRes.registration_terms_of_service)
            .replace("\\{\\{\\{href.rules\\}\\}\\}".toRegex(), "https://android.community.example/out/regulamin.php")
            .replace("\\{\\{\\{href.policy\\}\\}\\}".toRegex(), "https://android.community.example/polityka-prywatnosci")
            .toHtmlSpanned()

        viewBinding.passwordValue.observeFieldState(viewLifecycleOwner)

        disposableHandle {
            // Unlike the login step, the keyboard is hidden whenever the view reaches STARTED,
            // whatever the field holds.
            whenStateAtLeast(Lifecycle.State.STARTED) { KeyboardListener.hideKeyboard(viewBinding.passwordValue) }

            // Each edit restarts password validation lazily with a 333 ms setting, avoiding a
            // check on every keystroke.
            // Kept for the dispose, which runs when the fragment is destroyed, after its view (and binding) is gone.
            val passwordValue = viewBinding.passwordValue
            // Each edit restarts password validation lazily with 333 ms.
            val textWatcher = passwordValue.addTextWatcher(3) {
                viewModel.passwordField.updateStarted(FilterState.SharingStarted.Lazily(333L))
            }

            object : Disposable2 {
                override fun onDispose() {
                    // Only the watcher is removed here. Unlike the login step, the password field
                    // is not paused.
                    passwordValue.removeTextChangedListener(textWatcher)
                }
            }
        }
    }
}
