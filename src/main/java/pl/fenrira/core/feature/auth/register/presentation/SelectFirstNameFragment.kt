/*
 * Runs the first-name step of registration. It binds the presenter and a FieldErrorFlow for the
 * first-name field to the layout. Both the keyboard's Next action and the submit button call
 * presenter.onFirstNameChanged, so either one submits the name the same way. Each time the
 * fragment resumes, it reports a "select_name" event to the injected tracker.
 */
package pl.fenrira.core.feature.auth.register.presentation

import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.lifecycle.Lifecycle
import app.databinding.RegisterFormBinding
import app.register.FieldErrorFlow
import javax.inject.Inject
import pl.fenrira.core.extensions.disposableHandle
import pl.fenrira.core.extensions.setClickListenerWhileStarted
import pl.fenrira.core.extensions.whenStateAtLeast
import pl.fenrira.core.utils.KeyboardListener
import pl.fenrira.core.utils.ViewBindingDelegates
import app.resources.LayoutIds
import app.verify.FragmentDependency

class SelectFirstNameFragment : SelectFirstNameFragmentBase(LayoutIds.fragment_firstname_select) {

    @Inject
    lateinit var registerTracker: FragmentDependency

    private val viewBinding: RegisterFormBinding by ViewBindingDelegates.delegateFor(this)

    /**
     * Only FieldChanged events whose name matches the first-name field pass this check, and all
     * other events are ignored.
     */
    override fun onEvent(event: RegisterEvent) {
        if (event is RegisterEvent.FieldChanged && event.name == presenter.firstNameField.name) {
            host.isLoading
        }
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, so coming back to this step logs the event again, always with
        // the value 0L.
        registerTracker.infoLong("select_name", 0L)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewBinding.apply {
            presenter = this@SelectFirstNameFragment.presenter
            // The error flow is keyed by the same field name that onEvent checks, and it is tied
            // to viewLifecycleOwner so it lasts only as long as the view.
            setFormState(FieldErrorFlow(
                viewLifecycleOwner,
                this@SelectFirstNameFragment.presenter.firstNameField.name,
                this@SelectFirstNameFragment.presenter
            ))
        }
        disposableHandle {
            viewBinding.inputField.run {
                // Next submits and returns true to consume the action. Any other action returns
                // false, so the input field's default handling still runs.
                setOnEditorActionListener { _, actionId, _ ->
                    when(actionId) {
                        EditorInfo.IME_ACTION_NEXT -> {
                            presenter.onFirstNameChanged()
                            true
                        }

                        else -> false
                    }
                }
                // Once started, shows the keyboard for a still empty name field
                whenStateAtLeast(Lifecycle.State.STARTED) {
                    if(this@run.text.toString().isEmpty()) {
                        KeyboardListener.showKeyboard(this@run)
                    }
                }
            }
        }
        // Clicks act only while the view lifecycle is at least STARTED, and they submit through
        // the same presenter call as the Next key.
        viewBinding.submitButton.setClickListenerWhileStarted(viewLifecycleOwner) {
            presenter.onFirstNameChanged()
        }
    }
}
