/*
 * Shows the email step of registration and may offer an address taken from the device. On view
 * creation it builds an AccountSelector and binds the form state and the email FieldErrorFlow.
 * Then, in a coroutine tied to the view, it sets up IME Next and waits for RESUMED. If the input
 * is still empty at that point, it asks the selector for an address. The result, which may be
 * null, goes into an EditTextStateBinder attached to the input. When there is no suggestion and
 * the field is still empty, the keyboard opens and the title and hint change to typing prompts.
 * submitRegisterForm fills the field from the form only when it is empty.
 */
package pl.fenrira.core.feature.auth.register.presentation

import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.lifecycle.Lifecycle
import javax.inject.Inject
import kotlinx.coroutines.delay
import logging.Logger2
import email.EmailType
import app.databinding.RegisterFormBinding6
import pl.fenrira.core.extensions.awaitState
import pl.fenrira.core.extensions.disposableHandle
import pl.fenrira.core.extensions.launchInViewLifecycle
import pl.fenrira.core.extensions.moveCursorToEnd
import pl.fenrira.core.extensions.requestFocusDelayed
import pl.fenrira.core.extensions.setClickListenerWhileStarted
import pl.fenrira.core.extensions.showKeyboardDelayed
import app.verify.AccountSelector
import app.verify.FragmentCallbacks
import app.verify.FragmentDependency
import pl.fenrira.core.ui.interfaces.EditTextStateBinder
import pl.fenrira.core.utils.bindingDelegate
import pl.fenrira.core.utils.autoClearedValue as bindingValue
import pl.fenrira.core.utils.interfaces.Disposable2
import app.register.EmailValue
import app.register.FieldErrorFlow
import app.resources.LayoutIds
import app.resources.StringRes

@Suppress("unused")
class SelectEmailFragment : SelectEmailFragmentBase(LayoutIds.fragment_email_select) {

    @Inject
    lateinit var emailProviderFactory: FragmentCallbacks

    /**
     * Set only in submitRegisterForm: true when a non-empty form email was copied into an empty
     * input.
     */
    private var emailPrefilled = false
    /**
     * Held by autoClearedValue and assigned fresh in each onViewCreated, so it follows the view
     * rather than the fragment.
     */
    private var emailProvider: AccountSelector by bindingValue()

    @Inject
    lateinit var registerTracker: FragmentDependency

    private val viewBinding: RegisterFormBinding6 by bindingDelegate(this)

    override suspend fun submitRegisterForm(form: RegisterForm) {
        if (viewBinding.emailInput.text.isNullOrEmpty()) {
            emailPrefilled = form.email.isNotEmpty()
            viewBinding.emailInput.setText(form.email)
            // Puts the cursor after the filled-in address so the user can keep typing at the end.
            viewBinding.emailInput.moveCursorToEnd()
        }
    }

    override fun onEvent(event: RegisterEvent) {
        this.handleEvent(event)
    }

    protected fun handleEvent(event: RegisterEvent) {
        // Only FieldChanged events for emailField.name pass this check.
        if (event is RegisterEvent.FieldChanged && event.name == viewModel.emailField.name) {
            host.isLoading
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A new selector is made each time the view is created.
        this.emailProvider = emailProviderFactory.create()
        viewBinding.setFormState(this.viewModel)
        viewBinding.setViewModel(FieldErrorFlow(this.viewLifecycleOwner, this.viewModel.emailField.name, this.viewModel))

        this.launchInViewLifecycle {
            val emailInput = viewBinding.emailInput
            emailInput.setOnEditorActionListener { textView, actionId, _ ->
                when (actionId) {
                    // Next on an empty field returns false and skips onEmailChanged; with text, it
                    // calls onEmailChanged and consumes the action.
                    EditorInfo.IME_ACTION_NEXT -> {
                        if (textView!!.text.isNullOrEmpty()) {
                            false
                        } else {
                            this@SelectEmailFragment.viewModel.onEmailChanged()
                            true
                        }
                    }
                    else -> {
                        false
                    }
                }
            }
            // Suggest the device e-mail only once the view is resumed and the field is still empty
            awaitState(viewLifecycleOwner.lifecycle, Lifecycle.State.RESUMED)
            // A suggestion is only tried when the field is empty at RESUMED; text from
            // submitRegisterForm gives null and nothing is logged.
            val suggestedEmail =
                if (emailInput.text.isNullOrEmpty()) {
                    emailInput.requestFocusDelayed()
                    // Waits after asking for focus before reading the selector.
                    delay(333)
                    val emailValue = this@SelectEmailFragment.emailProvider.encode()
                    Logger2.log("Hello world [Email=$emailValue]")
                    // The tracker gets 1L when the device gave an address and 0L when it did not.
                    if (emailValue != null) {
                        registerTracker.infoLong("select_email", 1L)
                        EmailValue(address = emailValue, type = EmailType.Device)
                    } else {
                        registerTracker.infoLong("select_email", 0L)
                        null
                    }
                } else {
                    null
                }
            // Both must hold: a found suggestion or existing text keeps the default title and hint
            // and does not open the keyboard.
            if (
                suggestedEmail == null
                && emailInput.text.isNullOrEmpty()
            ) {
                emailInput.showKeyboardDelayed(333)
                viewBinding.titleText.text = getString(StringRes.type_in_email_title)
                viewBinding.hintText.text = getString(StringRes.type_in_email_description)
            }
            disposableHandle {
                // The binder gets this coroutine's scope, the suggestion (possibly null), the
                // input and emailField.
                val watcher = EditTextStateBinder(
                    this@launchInViewLifecycle,
                    suggestedEmail,
                    emailInput,
                    this@SelectEmailFragment.viewModel.emailField
                )
                emailInput.addTextChangedListener(watcher)
                // The cleanup detaches the binder from the input when the handle is disposed.
                object : Disposable2 {
                    override fun onDispose() {
                        emailInput.removeTextChangedListener(watcher)
                    }
                }
            }
        }
        // Calls onEmailChanged whatever the text, unlike IME Next, which needs a non-empty field.
        viewBinding.submitButton.setClickListenerWhileStarted(viewLifecycleOwner) {
            this.viewModel.onEmailChanged()
        }
    }
}
