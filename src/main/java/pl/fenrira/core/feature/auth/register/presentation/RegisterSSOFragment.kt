/*
 * Takes a registration form passed in through navigation, restores it into the view model and ties
 * the login, gender, birthdate and terms fields to an asynchronously loaded layout. All setup runs
 * in one coroutine on the view lifecycle scope, so the binding is touched only after loadSuspend
 * resumes. Each field gets a FieldErrorFlow validator that is handed to the binding. While the
 * view is started, a combined flow shows or hides a success icon on the login input, and
 * view-model result events drive the submit button state, analytics and the homepage reload or
 * verification.
 */
package pl.fenrira.core.feature.auth.register.presentation

import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.coroutineScope
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navArgs
import androidx.transition.Fade
import androidx.transition.TransitionSet
import app.ui.bindings.SaveStateBindings
import dagger.hilt.android.AndroidEntryPoint
import app.databinding.RegisterFormBinding12 as FragmentRegisterSsoBinding
import drawables.SizedDrawable
import javax.inject.Inject
import kotlin.math.roundToInt
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import pl.fenrira.core.extensions.disposableHandle
import pl.fenrira.core.extensions.findAncestorMatching
import pl.fenrira.core.extensions.launchRepeatOnViewLifecycle
import pl.fenrira.core.extensions.setCompoundDrawablesCompat as setCompoundDrawable
import pl.fenrira.core.extensions.toHtmlSpanned
import pl.fenrira.core.feature.homepage.presentation.HomepageView
import pl.fenrira.core.models.SaveState
import pl.fenrira.core.ui.interfaces.DateTextWatcher
import pl.fenrira.core.utils.TransitionWaiter.create as asyncViewBinding
import pl.fenrira.core.utils.interfaces.Disposable2
import app.register.FieldErrorFlow
import app.register.RegisterSSOFragmentArgs
import resources.R
import app.verify.FragmentDependency as RegisterTracker

@AndroidEntryPoint
class RegisterSSOFragment : RegisterSsoFragmentBase(0) {
    /**
     * Set by Hilt when the fragment is attached; as a lateinit, reading it earlier throws
     * UninitializedPropertyAccessException. It gets the SSO type string and a success flag for
     * each finished attempt.
     */
    @Inject
    lateinit var registerTracker: RegisterTracker
    private val args: RegisterSSOFragmentArgs by navArgs()
    private val viewModel: RegisterViewModel by viewModels()
    /**
     * The same instance is attached in onCreateView and awaited with loadSuspend in two places, so
     * both callers share one inflated layout.
     */
    private val viewBinding by asyncViewBinding(
        R.layout.fragment_register_sso,
        TransitionSet().addTransition(Fade()).setDuration(666L)
    )

    /**
     * Returns an empty FrameLayout at once, and viewBinding attaches the layout into it, so a view
     * exists before inflation finishes.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = FrameLayout(inflater.context).apply {
        viewBinding.attachToView(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewLifecycleOwner.lifecycleScope.launch {
            // Restoring first puts the navigation form values into the view model before the field
            // hooks and validators below are set up.
            viewModel.restoreForm(args.registerForm)
            // What the user changes here goes into the form, as on the step screens.
            viewModel.onLoginChanged()
            viewModel.onGenderChanged()
            viewModel.onBirthdateChanged()

            val loginValidator = FieldErrorFlow(viewLifecycleOwner, viewModel.loginField.name, viewModel)
            val genderValidator = FieldErrorFlow(viewLifecycleOwner, viewModel.genderField.name, viewModel)
            val birthdateValidator = FieldErrorFlow(viewLifecycleOwner, viewModel.birthdateField.name, viewModel)
            val termsValidator = FieldErrorFlow(viewLifecycleOwner, viewModel.termsField.name, viewModel)

            // Suspends until the layout is ready. The cast throws ClassCastException if the loaded
            // binding is of another type.
            val binding = (viewBinding.loadSuspend() as FragmentRegisterSsoBinding)
            binding.setViewModel(viewModel)
            binding.setEmailValidator(loginValidator)
            binding.setPasswordValidator(genderValidator)
            binding.setPhoneValidator(termsValidator)
            binding.setNameValidator(birthdateValidator)
            // Without this movement method, anchors in the spanned terms text cannot be followed
            // by tapping.
            binding.termsCheckBox.movementMethod = LinkMovementMethod.getInstance()

            // Substitute the link placeholders in the terms text
            val rulesText = Regex("\\{\\{\\{href.rules\\}\\}\\}").replace(
                getString(R.string.registration_terms_of_service),
                "https://android.community.example/out/regulamin.php"
            )
            // Both placeholders are replaced everywhere they occur, rules first and then policy.
            // The resulting string is then parsed as HTML.
            val privacyText = Regex("\\{\\{\\{href.policy\\}\\}\\}").replace(
                rulesText,
                "https://android.community.example/polityka-prywatnosci"
            )
            binding.termsCheckBox.text = privacyText.toHtmlSpanned()

            disposableHandle {
                // The watcher gets both date patterns and the birthdate field. It is kept in a
                // local so that the Disposable2 below removes this exact listener instance.
                val watcher = DateTextWatcher(
                    coroutineScope,
                    binding.birthDatePicker,
                    "yyyy-MM-dd",
                    "dd/MM/yyyy",
                    field = viewModel.birthdateField
                )
                binding.birthDatePicker.addTextChangedListener(watcher)
                Disposable2 {
                    binding.birthDatePicker.removeTextChangedListener(watcher)
                }
            }

            // Runs only after the binding exists, because it reads and writes the toggles.
            bindGenderRadios(binding)

            launchRepeatOnViewLifecycle {
                // Taken again on every restart of the repeating block, so the comparison always
                // uses the login from the navigation form.
                val form = args.registerForm.snapshot()

                // Show the success icon for a valid login that differs from the prefilled one
                viewModel.loginField.combine(loginValidator.data) { text, error ->
                    if (text != form.login && text.isNotEmpty() && error == null) {
                        val shape = ContextCompat.getDrawable(
                            requireContext(),
                            R.drawable.ic_success_48
                        )
                        // Converts 24 dp to pixels; at density 2.75, 24 × 2.75 = 66 px.
                        val px = (resources.displayMetrics.density * 24).roundToInt()
                        val drawable = SizedDrawable(shape, px, px)
                        binding.nameInput.setCompoundDrawable(right = drawable)
                    } else {
                        binding.nameInput.setCompoundDrawable(right = null)
                    }
                }.launchIn(this)

                // The cast throws ClassCastException for any event that is not a RegisterEvent.
                viewModel.getEvents().onEach { event ->
                    handleRegisterState(event as RegisterEvent)
                }.launchIn(this)
            }
        }
    }

    private fun bindGenderRadios(binding: FragmentRegisterSsoBinding) {
        // Any value other than "m" or "f", including "", leaves both toggles unchecked.
        when (viewModel.genderField.value) {
            "m" -> {
                binding.genderMaleToggle.isChecked = true
            }
            "f" -> {
                binding.genderFemaleToggle.isChecked = true
            }
        }
        // Added after the preselection, so setting isChecked above does not trigger
        // onGenderChecked.
        binding.genderGroup.addListener { button, checked ->
            onGenderChecked(binding, button, checked)
        }
    }

    private fun onGenderChecked(
        binding: FragmentRegisterSsoBinding,
        button: CompoundButton,
        checked: Boolean
    ) {
        val id = button.id
        when (id) {
            R.id.btn_gender_female -> {
                // Keeps the choice exclusive by hand. If the group listener also fires for this
                // programmatic uncheck, that nested call writes "" first, and this update then
                // writes "f", so the field ends as "f".
                if (checked) binding.genderMaleToggle.isChecked = false
                viewModel.genderField.update {
                    // Unchecking the selected toggle clears the field to "".
                    if (checked) "f" else ""
                }
            }
            R.id.btn_gender_male -> {
                if (checked) binding.genderFemaleToggle.isChecked = false
                viewModel.genderField.update {
                    if (checked) "m" else ""
                }
            }
        }
    }

    private suspend fun handleRegisterState(event: RegisterEvent) {
        // Events that are not Result are ignored, and the button state stays unchanged.
        if (event is RegisterEvent.Result) {
            val saveState = when (event) {
                is RegisterEvent.Result.InProgress -> SaveState.InProgress
                is RegisterEvent.Result.Successful -> {
                    // If no matching ancestor is found, both the reload and the verification are
                    // skipped, but tracking and the success state still happen.
                    val homepage = findAncestorMatching(HomepageView::class)
                    if (event.isVerified) {
                        homepage?.reload()
                    } else {
                        homepage?.startVerification(
                            requireNotNull(event.token),
                            requireNotNull(event.type)
                        )
                    }
                    val ssoType = viewModel.state.value.ssoType.toString()
                    registerTracker.infoBoolean(ssoType, true)
                    SaveState.Success
                }
                is RegisterEvent.Result.Failed -> {
                    val errorValue = event.error.message
                    // Throws IllegalArgumentException when the fragment is detached, before the
                    // toast and the tracker run.
                    require(context != null) { "Context is required!" }
                    val ctx = context
                    // A toast is shown only when there is a message, while the failure state falls
                    // back to an empty string.
                    errorValue?.let { Toast.makeText(ctx, it, Toast.LENGTH_LONG).show() }
                    val ssoType = viewModel.state.value.ssoType.toString()
                    registerTracker.infoBoolean(ssoType, false)
                    SaveState.Failure(event.error.message.orEmpty())
                }
            }
            val label = getString(R.string.create_account)
            val binding = (viewBinding.loadSuspend() as FragmentRegisterSsoBinding)
            // The same label is passed for both text arguments. The button reflects whichever
            // SaveState was chosen above.
            SaveStateBindings.bindButtonState(binding.submitButton, label, label, saveState, 0L)
        }
    }
}
