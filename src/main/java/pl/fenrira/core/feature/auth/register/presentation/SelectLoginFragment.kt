/*
 * Runs the login-name step of registration. When the view is created it binds the view model and a
 * FieldErrorFlow for the name field into the layout. The keyboard's next action and the submit
 * button both call viewModel.onLoginChanged. A text watcher moves the name field to a lazy start
 * as the user types, and a disposable handle pairs that setup with teardown that pauses the field
 * and removes the watcher. A collection repeated over the view lifecycle combines the name with
 * its error to show or clear a success icon at the input's right edge.
 */
package pl.fenrira.core.feature.auth.register.presentation

import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import app.databinding.RegisterFormBinding4 as FragmentLoginSelectBinding
import app.register.DataProvider
import app.register.FieldErrorFlow
import app.resources.DrawableRes
import app.resources.LayoutIds
import app.verify.FragmentDependency
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlin.math.roundToInt
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.launchIn
import pl.fenrira.core.extensions.doOnNextText as addTextWatcher
import pl.fenrira.core.extensions.disposableHandle
import pl.fenrira.core.extensions.launchRepeatOnViewLifecycle
import pl.fenrira.core.extensions.setClickListenerWhileStarted
import pl.fenrira.core.extensions.setDrawables
import pl.fenrira.core.extensions.whenStateAtLeast
import pl.fenrira.core.utils.FilterState
import pl.fenrira.core.utils.KeyboardListener
import pl.fenrira.core.utils.autoClearedValue
import pl.fenrira.core.utils.interfaces.Disposable2
import pl.fenrira.core.utils.viewDataBinding
import drawables.SizedDrawable

@AndroidEntryPoint
class SelectLoginFragment : SelectLoginBaseFragment(LayoutIds.fragment_login_select) {

    @Inject
    lateinit var registerTracker: FragmentDependency

    private val viewBindingDelegate = viewDataBinding()
    private val viewBinding: FragmentLoginSelectBinding by viewBindingDelegate

    /**
     * Assigned in onViewCreated. It must be set before the binding's setState and the combine
     * below read it.
     */
    private val errorHandlerHolder = autoClearedValue<DataProvider<*>>()
    private var errorHandler by errorHandlerHolder


    override fun onEvent(event: RegisterEvent) {
        when (event) {
            is RegisterEvent.FieldChanged -> {
                if (event.name == viewModel.nameField.name) {
                    homeViewModel.isLoading
                }
            }
            else -> {}
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, not just the first, and always reports the screen key with 0 as
        // its value.
        registerTracker.infoLong("select_login", 0L)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Built anew for each view with the view lifecycle owner. It is keyed by the name field's
        // name, so it carries that field's errors.
        errorHandler = FieldErrorFlow(viewLifecycleOwner, viewModel.nameField.name, viewModel)
        viewBinding.setViewModel(viewModel)
        viewBinding.setState(errorHandler)

        // The setup in this block runs now. The Disposable2 given as its last expression holds the
        // matching teardown.
        disposableHandle {
            val input = viewBinding.inputField

            // Only while the login field is still empty
            whenStateAtLeast(Lifecycle.State.STARTED) {
                // The keyboard is hidden only when nothing has been typed yet, so a restored login
                // keeps the keyboard as it was.
                if (input.text.isNullOrEmpty()) KeyboardListener.hideKeyboard(input)
            }

            // IME_ACTION_NEXT submits the same way as the button and consumes the action. Other
            // actions return false, so the editor's default handling still runs.
            input.setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    viewModel.onLoginChanged()
                    return@setOnEditorActionListener true
                }
                false
            }

            // Each edit switches the name field to a lazy start with 333 ms, so the checks follow
            // typing rather than each keystroke.
            val textWatcher = input.addTextWatcher(3) {
                viewModel.nameField.updateStarted(FilterState.SharingStarted.Lazily(333L))
            }

            object : Disposable2 {
                override fun onDispose() {
                    // The field is paused first, so nothing restarts it while the watcher is being
                    // removed.
                    viewModel.nameField.updateStarted(FilterState.SharingStarted.Paused)
                    input.removeTextChangedListener(textWatcher)
                }
            }
        }

        viewBinding.submitButton.setClickListenerWhileStarted(viewLifecycleOwner) {
            viewModel.onLoginChanged()
        }

        launchRepeatOnViewLifecycle {
            // Success icon when the login is longer than 3 characters and has no error
            combine(viewModel.nameField, errorHandler.getData()) { name, error ->
                if (name.length > 3 && error == null) {
                    // Converts 24 dp to pixels. At density 2.0 this is 48 px, and at 2.625 it is
                    // 63 px after rounding.
                    val drawableSize = resources.displayMetrics.density
                        .times(24).roundToInt()

                    viewBinding.inputField.setDrawables(
                        right = SizedDrawable(
                            ContextCompat.getDrawable(
                                requireContext(),
                                DrawableRes.ic_success_48
                            ),
                            drawableSize,
                            drawableSize
                        )
                    )
                } else {
                    // Covers a name of 3 characters or fewer, such as "abc", and any name with a
                    // non-null error.
                    viewBinding.inputField.setDrawables(right = null)
                }
            }.launchIn(this@launchRepeatOnViewLifecycle)
        }
    }
}
