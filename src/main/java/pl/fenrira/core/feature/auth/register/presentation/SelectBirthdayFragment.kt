/*
 * Shows the birthdate step of registration, where the user enters a date that is fed into the view
 * model's birthdateField. onViewCreated binds the shared view model and a FieldErrorFlow for that
 * field into the layout. It then wires up the date input: the keyboard opens at STARTED only if
 * the field is empty, and both IME Next and the next button call onBirthdateChanged. A date
 * watcher is attached inside disposableHandle, and the Disposable2 it returns removes the watcher
 * again. Register events go from onEvent to handleEvent, which only looks at changes to the
 * birthdate field.
 */
package pl.fenrira.core.feature.auth.register.presentation

import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.coroutineScope
import javax.inject.Inject
import app.databinding.RegisterFormBinding13
import pl.fenrira.core.extensions.disposableHandle
import pl.fenrira.core.extensions.setClickListenerWhileStarted
import pl.fenrira.core.extensions.whenStateAtLeast
import app.verify.FragmentDependency
import pl.fenrira.core.ui.interfaces.DateTextWatcher as MessageNotifier
import pl.fenrira.core.utils.KeyboardListener
import pl.fenrira.core.utils.bindingDelegate
import pl.fenrira.core.utils.interfaces.Disposable2
import app.register.FieldErrorFlow
import app.resources.LayoutIds

@Suppress("unused", "unused", "unused", "unused")
class SelectBirthdayFragment : SelectBirthdayFragmentBase(LayoutIds.fragment_birthday_select) {

    @Inject
    lateinit var registerTracker: FragmentDependency

    private val viewBinding: RegisterFormBinding13 by bindingDelegate(this)

    override fun onEvent(event: RegisterEvent) {
        this.handleEvent(event)
    }

    override suspend fun submitRegisterForm(form: RegisterForm) {

    }

    protected fun handleEvent(event: RegisterEvent) {
        // Only FieldChanged events whose name matches birthdateField.name get through; events for
        // other fields are ignored.
        if (event is RegisterEvent.FieldChanged && event.name == this.viewModel.birthdateField.name) {
            this.host.isLoading
        }
    }

    override fun onResume() {
        super.onResume()
        // Logs the step with 0L on every resume, so coming back to this screen logs it again.
        registerTracker.infoLong("select_birthdate", 0L)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewBinding.registerPresenter = this.viewModel
        // The error flow is scoped to viewLifecycleOwner, so it is tied to the view's lifecycle
        // rather than the fragment's.
        viewBinding.registerData = FieldErrorFlow(
            viewLifecycleOwner,
            this.viewModel.birthdateField.name,
            this.viewModel
        )

        val datePicker = viewBinding.datePicker

        // Show the keyboard once started, unless a date is already entered
        disposableHandle {
            whenStateAtLeast(Lifecycle.State.STARTED) {
                // Checked only once the state reaches STARTED, so a field that already holds text
                // does not pop the keyboard.
                if (viewBinding.datePicker.text.toString().isEmpty()) {
                    KeyboardListener.showKeyboard(viewBinding.datePicker)
                }
            }
        }

        datePicker
            .setOnEditorActionListener { _, actionId, _ ->
                when (actionId) {
                    // Only Next is consumed by returning true; any other action returns false and
                    // keeps its default handling.
                    EditorInfo.IME_ACTION_NEXT -> {
                        this.viewModel.onBirthdateChanged()
                        true
                    }
                    else -> {
                        false
                    }
                }
            }

        disposableHandle {
            // The watcher gets the parse and output date patterns, the coroutineScope in reach
            // here, the input and the birthdate field.
            val watcher = MessageNotifier(
                parseFormat = "yyyy-MM-dd",
                outputFormat = "dd/MM/yyyy",
                owner = coroutineScope,
                editTextView = datePicker,
                field = this@SelectBirthdayFragment.viewModel.birthdateField
            )
            datePicker.addTextChangedListener(watcher)
            // This object is the cleanup that disposableHandle keeps, so the watcher is detached
            // from the input when it is disposed.
            object : Disposable2 {
                override fun onDispose() {
                    datePicker.removeTextChangedListener(watcher)
                }
            }
        }

        // Makes the same call as IME Next, registered against viewLifecycleOwner.
        viewBinding.nextButton.setClickListenerWhileStarted(viewLifecycleOwner) {
            this.viewModel.onBirthdateChanged()
        }
    }
}
