/*
 * Drives a user data form: it binds the form to a view model built by Hilt, keeps a date picker in
 * step with the birth date, reacts to save results and navigation events, and guards the reset
 * button with a confirmation dialog. Once the base class has created the binding, onBindingCreated
 * assigns the view model to the form and installs the reset touch listener. The observers are all
 * tied to viewLifecycleOwner. A failed save becomes a toast, a successful save dismisses the
 * enclosing dialog, and a Start destination opens an informational gender dialog.
 */
package pl.fenrira.core.ui.fragments

import android.os.Bundle
import android.view.MotionEvent
import android.widget.Button
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModel
import app.databinding.DatePickerFormBinding
import dagger.hilt.android.AndroidEntryPoint
import app.solnotix.ActionsViewModel
import app.appbar.ScrollDialogHelper
import java.util.concurrent.atomic.AtomicBoolean
import javax.inject.Inject
import pl.fenrira.core.extensions.navigator
import pl.fenrira.core.extensions.disposableHandle
import pl.fenrira.core.models.SaveState
import pl.fenrira.core.utils.interfaces.Disposable as DisposableHandle
import pl.fenrira.core.models.Date
import app.resources.LayoutIds
import app.resources.StringRes
import app.resources.StyleRes
import settings.AccountDeleteState
import app.feature.UserDataViewModel

@AndroidEntryPoint
class UserDataFragment : HiltUserDataFragment(LayoutIds.fragment_user_data) {

    /**
     * Created lazily through the injected factory, so vmFactory must be injected before first
     * access; Hilt injects fragments in onAttach.
     */
    override val viewModel: UserDataViewModel by viewModels {
        UserDataViewModel.provideFactory(vmFactory, this)
    }

    @Inject
    lateinit var vmFactory: UserDataViewModel.Factory

    /** The form's binding: this screen's layout is bound by DatePickerFormBinding. */
    private val form: DatePickerFormBinding get() = binding as DatePickerFormBinding

    override fun onBindingCreated(binding: ViewDataBinding, savedInstanceState: Bundle?) {
        super.onBindingCreated(binding, savedInstanceState)
        bindViewModel()
        setResetButtonAction(form.positiveButton)
    }

    /**
     * Casts the given view model, so passing any other type throws ClassCastException.
     */
    override fun bindViewModel(viewModel: ViewModel) = observeViewModel(viewModel as UserDataViewModel)

    private fun observeViewModel(viewModel: UserDataViewModel) {
        observeBirthDate(viewModel)
        observeSaveState(viewModel)
        observeGenderDialog(viewModel, navigator())
    }

    private fun observeBirthDate(viewModel: UserDataViewModel) {
        // Only the first birth date value sets up the picker. Each date the picker later posts
        // back re-enters this observer, but getAndSet then returns true and nothing is
        // re-initialized, so the picker and the LiveData do not feed each other in a loop.
        val datePickerInitialized = AtomicBoolean(false)
        viewModel.birthDate.observe(viewLifecycleOwner) { date ->
            if (!datePickerInitialized.getAndSet(true)) {
                // The value must be a Date, otherwise this cast throws.
                date as Date
                form
                    .datePicker
                    .observeDate(viewLifecycleOwner, date.year, date.monthOfYear, date.dayOfMonth) {
                        viewModel.birthDate.postValue(it)
                    }
            }
        }
    }

    private fun observeGenderDialog(viewModel: UserDataViewModel, deleteState: AccountDeleteState) {
        viewModel.destination.observe(viewLifecycleOwner) { event ->
            when (event.contentIfNotConsumed) {
                is UserDataViewModel.Destination.Start -> {
                    ScrollDialogHelper.showDialogOnce(
                        childFragmentManager,
                        ActionsViewModel.create(
                            getString(StringRes.user_data_gender),
                            getString(StringRes.user_data_gender_info)
                        ),
                        false
                    )
                }

                else -> {}
            }
        }
    }

    private fun observeSaveState(viewModel: UserDataViewModel) {
        viewModel.stateData.observe(viewLifecycleOwner) { state ->
            when (state) {
                is SaveState.Failure -> {
                    val message = state.message
                    // Throws IllegalArgumentException if the fragment is detached, and a null
                    // message shows no toast.
                    val context = requireNotNull(context) { "Context is required!" }
                    if (message != null) {
                        Toast.makeText(context, message, Toast.LENGTH_LONG).show()
                    }
                }

                is SaveState.Success -> {
                    try {
                        // Dismisses the outermost dialog among the parent fragments
                        var fragment: Fragment? = this
                        var dialog: DialogFragment? = null
                        // Walks up every ancestor and keeps the last DialogFragment it finds. For
                        // this fragment inside dialog A, which sits inside dialog B, dialog ends
                        // as B.
                        do {
                            fragment = fragment?.parentFragment
                            if (fragment is DialogFragment) {
                                dialog = fragment
                            }
                        } while (fragment != null)
                        // With no dialog ancestor this throws IllegalStateException, which the
                        // catch below swallows, so nothing is dismissed.
                        checkNotNull(dialog) { "Fragment $this doesn't have required parent" }
                        dialog.dismissAllowingStateLoss()
                    } catch (e: Exception) {
                        // Ignore
                    }
                }

                else -> {}
            }
        }
    }

    private fun bindViewModel() {
        form.viewModel = viewModel
    }

    /**
     * Returning true on ACTION_UP consumes the tap, so the button's own click runs only through
     * performClick when the user confirms; the cancel button does nothing.
     */
    private fun setResetButtonAction(
        view: Button, shouldPerform: () -> Boolean = { true }
    ) {
        viewLifecycleOwner.disposableHandle {
            view.setOnTouchListener { _, event ->
                if (event.actionMasked == MotionEvent.ACTION_UP && view.isEnabled && shouldPerform()) {
                    AlertDialog.Builder(requireActivity(), StyleRes.AlertDialog)
                        .setMessage(StringRes.user_data_reset_decision_average_message)
                        .setPositiveButton(StringRes.user_data_reset_decision_average) { _, _ ->
                            view.performClick()
                        }
                        .setNegativeButton(StringRes.cancel) { _, _ ->
                        }
                        .show()
                    true
                } else {
                    // Other events, or a disabled button, return false, so the button's normal
                    // touch handling still runs.
                    false
                }
            }
            // The returned handle clears the touch listener when disposed, so the listener no
            // longer holds on to the button.
            object : DisposableHandle {
                override fun onDispose() {
                    view.setOnTouchListener(null)
                }

            }
        }
    }

}
