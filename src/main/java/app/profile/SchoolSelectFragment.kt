/*
 * Shows a padded dialog whose form binding is loaded asynchronously, then wires it to the view
 * model: school search results feed a dropdown, two year fields write into the start and end date
 * flows, and the submit button starts a save. The view stays hidden until the binding is loaded
 * and every listener is attached. Typed years are checked by DateRangeTextWatcher, whose errors
 * appear only after a one-second pause in typing. Each watcher is registered inside
 * disposableHandle and removed by the Disposable2 it returns.
 */
package app.profile

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.LifecycleOwner
import app.solnotix.BaseDialogFragment
import app.databinding.FormBinding4
import app.feature.FeatureDetailViewModel2
import app.media.SchoolAdapter
import app.register.DateValue
import app.resources.BindingVariables
import app.resources.LayoutIds
import app.resources.StringRes
import app.ui.bindings.SaveStateBindings.bindButtonState
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update
import logging.Logger2
import pl.fenrira.core.extensions.disposableHandle
import pl.fenrira.core.extensions.hideKeyboard
import pl.fenrira.core.extensions.launchOnViewLifecycle
import pl.fenrira.core.extensions.parentFragmentViewModels
import pl.fenrira.core.models.SaveState
import pl.fenrira.core.models.School
import pl.fenrira.core.utils.BindingHost
import pl.fenrira.core.utils.TransitionViewBindingDelegate
import pl.fenrira.core.utils.interfaces.Disposable2

class SchoolSelectFragment : BaseDialogFragment() {

    private val viewModel: FeatureDetailViewModel2 by parentFragmentViewModels()
    private val viewBinding: BindingHost by TransitionViewBindingDelegate(this, LayoutIds.fragment_feature_school_select, null)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return FrameLayout(inflater.context).apply {
            // Converts 16 dp to pixels and rounds; at a density of 2.625 that gives 42 px on every
            // side.
            val padding = (this@SchoolSelectFragment.resources.displayMetrics.density * 16).roundToInt()
            setPadding(padding, padding, padding, padding)

            // The layout is only inflated later, by loadSuspend in onViewCreated, into this frame.
            viewBinding.attachToView(this)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        launchOnViewLifecycle {
            // Hidden first so the form is not visible before loading and wiring below have
            // finished.
            view.visibility = View.GONE
            val binding = viewBinding.loadSuspend() as FormBinding4

            // The collection is launched in this coroutine's scope, so it runs only as long as
            // that scope does.
            collectSchools(binding, this)

            // The start field reports into errorView and the end field into labelView; each call
            // pairs one edit text with the flow it writes.
            observeDateField(viewLifecycleOwner, binding.secondEdit, binding.errorView, viewModel.startDateFilter)
            observeDateField(viewLifecycleOwner, binding.inputEdit, binding.labelView, viewModel.endDateFilter)

            binding.viewModel = viewModel
            binding.submitButton.text = getString(StringRes.add)
            binding.submitButton.setOnClickListener {
                // Each click starts a new save and observes its result; bindButtonState switches
                // the button between the add and saving labels for the current state.
                viewModel.save().observe(viewLifecycleOwner) {
                    bindButtonState(
                        binding.submitButton,
                        getString(StringRes.add),
                        getString(StringRes.saving),
                        it,
                        null
                    )
                    when (it) {
                        SaveState.Success -> {
                            dismissAllowingStateLoss()
                        }
                        is SaveState.Failure -> {
                            val message = it.message
                            // requireNotNull throws IllegalArgumentException if the fragment has
                            // no context when the failure arrives; a null message shows no toast.
                            val currentContext = requireNotNull(context) { "Context is required!" }
                            if (message != null) {
                                Toast.makeText(currentContext, message, Toast.LENGTH_LONG).show()
                            }
                        }
                        else -> {}
                    }
                }
            }
            // Shown only after every listener and observer above is attached.
            view.visibility = View.VISIBLE
        }
    }

    private fun observeDateField(lifecycleOwner: LifecycleOwner, editText: EditText, errorTextView: TextView, stateFlow: MutableStateFlow<DateValue>) {
        lifecycleOwner.disposableHandle {
            val calendar = Calendar.getInstance()
            // Calendar months are zero-based, so the minimum becomes the first of February 1920,
            // keeping the current time of day.
            calendar[1920, 1] = 1
            val minDate = calendar.time
            // getTime returns a new Date, so minDate and maxDate stay fixed while this calendar is
            // reused, first for the maximum of ten years after now and later for each accepted
            // value.
            calendar.time = Date()
            calendar.add(Calendar.YEAR, 10)
            val maxDate = calendar.time
            val textWatcher = DateRangeTextWatcher(
                editText,
                SimpleDateFormat("yyyy", Locale.US),
                minDate,
                maxDate,
                { ex ->
                    errorTextView.text = ex?.message
                    // A null exception hides the error view; any other shows its message.
                    errorTextView.visibility = if (ex == null) View.GONE else View.VISIBLE
                    Logger2.log(ex)
                },
                { value ->
                    errorTextView.visibility = View.GONE
                    // An empty field stores an empty year; an accepted date stores only its year,
                    // so typing 2005 stores "2005".
                    stateFlow.update {
                        if (value == null) {
                            DateValue("", "yyyy")
                        } else {
                            calendar.time = value
                            DateValue(
                                calendar[Calendar.YEAR].toString(), "yyyy"
                            )
                        }
                    }
                }
            )

            editText.addTextChangedListener(textWatcher)

            // Returning this lets the handle remove the watcher, so it stops writing into the flow
            // once disposed.
            object : Disposable2 {
                override fun onDispose() {
                    editText.removeTextChangedListener(textWatcher)
                }
            }
        }
    }

    private fun collectSchools(binding: FormBinding4, scope: CoroutineScope) {
        viewModel.searchResults
            .onEach { schools ->
                binding.suggestionEdit.apply {
                    if (schools.isNotEmpty()) {
                        setAdapter(
                            SchoolAdapter(schools).also { adapter ->
                                adapter.map2(School::class.java, LayoutIds.item_school_dropdown, BindingVariables.data)
                            }
                        )
                        onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
                            val selectedSchool = schools[position]
                            viewModel.onEvent(FeatureDetailViewModel2.FeatureEvent.SchoolChanged(selectedSchool))
                            setText(selectedSchool.name)
                            hideKeyboard()
                        }
                        showDropDown()
                    } else {
                        // An empty result closes any open dropdown and drops the old adapter, so
                        // stale schools cannot be picked.
                        dismissDropDown()
                        setAdapter(null)
                    }
                }
            }
            .launchIn(scope)
    }

    /**
     * Parses the typed date and passes it on when it lies inside the range;
     * otherwise the error is reported after a short delay.
     */
    private class DateRangeTextWatcher(
        private val view: EditText,
        private val dateFormat: DateFormat,
        private val minDate: Date?,
        private val maxDate: Date?,
        private val onError: (Throwable?) -> Unit,
        private val onSuccess: (Date?) -> Unit
    ) : TextWatcher {
        /**
         * Holds the latest failure; validateRunnable reads it when it fires, not when it is
         * posted.
         */
        private var error: Throwable? = null
        private val validateRunnable = Runnable { onError(error) }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // Cancelling the pending report on every change means an error appears only after one
            // second without edits.
            view.removeCallbacks(validateRunnable)

            // Clearing the field passes null straight on, with no delayed error.
            if (s.isNullOrEmpty()) {
                onSuccess(null)
                return
            }

            try {
                // With the "yyyy" pattern, "2005" parses to midnight on January 1 2005 in the
                // default time zone; a partial "20" parses as year 20 and then fails the minimum.
                val date = dateFormat.parse(s.toString()) ?: return

                if (!date.validate()) {
                    // The error set by validate is reported after the delay; a valid entry typed
                    // in the meantime cancels it.
                    view.postDelayed(validateRunnable, 1000)
                    return
                }
                onSuccess(date)
            } catch (ex: Exception) {
                error = ex
                view.postDelayed(validateRunnable, 1000)
            }
        }

        override fun afterTextChanged(s: Editable?) {}

        private fun Date.validate(): Boolean {
            // Both bounds are exclusive; typing 1920 yields January 1 1920, which is not after the
            // February minimum, so it is rejected.
            if (minDate != null && !minDate.before(this)) {
                error = IllegalStateException("Date is less than minimum date range")
                return false
            }
            // A year ten above the current one parses to its January 1, still before the maximum,
            // so it normally passes.
            if (maxDate != null && !maxDate.after(this)) {
                error = IllegalStateException("Date is grater than maximum date range")
                return false
            }
            return true
        }
    }
}
