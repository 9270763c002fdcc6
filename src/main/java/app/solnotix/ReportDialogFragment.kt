/*
 * Holds a dialog fragment that reports a user or hands a chosen reason back to the caller. The
 * factory methods store either a user id or a request/result key pair in the arguments bundle
 * through the nested Builder, and that bundle is read both when the view model is created and
 * again when the send action runs. In onViewCreated, three coroutines tied to the view lifecycle
 * collect the view model's events, state and results flows, and the results fill a spinner whose
 * selection is pushed back with setSubject. The keyboard listener is created in onViewCreated and
 * attached and detached in onResume and onPause.
 */
package app.solnotix

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.transition.AutoTransition
import androidx.transition.TransitionSet
import app.databinding.SettingsFormBinding2 as DialogReportBinding
import javax.inject.Inject
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import menu.LabeledItem
import pl.fenrira.core.extensions.scheduleTransitionAnimation
import pl.fenrira.core.extensions.viewModelFactory
import pl.fenrira.core.ui.interfaces.BundleConvertible
import pl.fenrira.core.utils.autoClearedValue
import pl.fenrira.core.utils.KeyboardListener
import pl.fenrira.core.utils.ViewBindingDelegates
import app.resources.LayoutIds
import app.resources.StringRes

class ReportDialogFragment : HiltSettingsFragmentBase() {

    companion object {

        /**
         * Only userId is set, so the bundle still carries empty strings under both key entries.
         */
        fun newInstance(userId: Int): ReportDialogFragment {

            return ReportDialogFragment().apply {

                arguments = Builder()
                    .apply {
                        this.userId = userId
                    }
                    .toBundle()
            }
        }

        /**
         * userId keeps its default of 0, which the send path reads as the signal to return a
         * fragment result instead of submitting a report.
         */
        fun newInstanceWithKeys(requestKey: String, resultKey: String): ReportDialogFragment {

            return ReportDialogFragment().apply {

                arguments = Builder()
                    .apply {
                        this.requestKey = requestKey
                        this.resultKey = resultKey
                    }
                    .toBundle()
            }
        }
    }

    @Inject
    lateinit var vmFactory: ReportUserViewModel.ReportUserViewModelFactory

    /**
     * The factory runs lazily on first access and reads userId from the arguments, so a fragment
     * built with keys gets a view model created with 0.
     */
    private val viewModel: ReportUserViewModel by viewModels {

        viewModelFactory {

            vmFactory.create((Builder().fromBundle(arguments) as Builder).userId)
        }
    }

    private val viewBinding by ViewBindingDelegates.viewDataBinding<DialogReportBinding>(this)
    /**
     * Assigned in onViewCreated, which runs before onResume, so attach and detach always find a
     * value while the view exists.
     */
    private var keyboardManager: KeyboardListener by autoClearedValue()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        return inflater.inflate(LayoutIds.dialog_report, container, false)
    }

    override fun onPause() {

        super.onPause()

        keyboardManager.detach()
    }

    override fun onResume() {

        super.onResume()

        keyboardManager.attach()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        super.onViewCreated(view, savedInstanceState)

        viewBinding.setSelection(viewModel)

        keyboardManager = KeyboardListener(requireActivity())

        // Each collector runs in viewLifecycleOwner's scope and is cancelled when the view is
        // destroyed.
        viewLifecycleOwner.lifecycleScope.launch {

            viewModel.events.collect {

                requireNotNull(context) { "Context is required!" }

                val text = it.getText(requireContext())

                // An event whose text resolves to null shows no toast.
                if (text != null)
                    Toast.makeText(context, text, Toast.LENGTH_LONG).show()
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {

            // Every state emission runs a transition, even when only one field changed.
            viewModel.state.collect { setBackgroundTransition() }
        }

        viewLifecycleOwner.lifecycleScope.launch {

            // Each emission replaces both the adapter and the listener, so transformedData always
            // matches what the spinner shows.
            viewModel.results.collect { data ->

                val nullData = LabeledItem(0, getString(StringRes.profil_report_subject_placeholder))
                // The placeholder at index 0 shifts every entry by one, so spinner position 3 maps
                // to data[2].
                val transformedData = listOf(nullData) + data
                val adapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1, transformedData)

                viewBinding.optionsSpinner.adapter = adapter
                viewBinding.optionsSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {

                    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {

                        // Position 0 passes the placeholder item, so choosing it also updates the
                        // subject.
                        viewModel.setSubject(transformedData[position] as LabeledItem)
                    }

                    override fun onNothingSelected(parent: AdapterView<*>?) {

                        //nop
                    }
                }
            }
        }

        viewBinding.cancelButton.setOnClickListener(::onSendClicked)
        viewBinding.saveButton.setOnClickListener(::onCloseClicked)
    }

    private fun setBackgroundTransition() {

        val viewObject = this
        // 200 ms transition whose child transitions play one after another rather than together.
        val transition = AutoTransition().setDuration(200).setInterpolator(androidx.interpolator.view.animation.FastOutSlowInInterpolator()).setOrdering(TransitionSet.ORDERING_SEQUENTIAL)
        viewObject.scheduleTransitionAnimation(transition)
    }

    private fun onSendClicked(v: View) {

        viewLifecycleOwner.lifecycleScope.launch {

            // Give the keyboard at most 2.5 s to hide
            withTimeoutOrNull(2500L) {

                val container = viewBinding.root
                val view = container.findFocus()

                KeyboardListener.hideKeyboard(view)
            }

            // Parses the arguments again, because the Builder instance is not kept between calls.
            val storedKey = Builder().fromBundle(arguments) as Builder

            if (storedKey.userId == 0) { // Created with request and result keys

                // In this branch, the current reason value is sent under resultKey to whoever
                // listens on requestKey; no report is submitted.
                val subject = viewModel.reason.value

                setFragmentResult(storedKey.requestKey, bundleOf(storedKey.resultKey to subject))
            } else {

                viewModel.submitReport()
            }
        }
    }

    private fun onCloseClicked(v: View) {

        keyboardManager.hideKeyboardFromFocus()

        // This variant also works after the host has saved its state, where a plain dismiss would
        // throw.
        dismissAllowingStateLoss()
    }

    /**
     * Converts the three launch arguments to and from a Bundle, and toBundle always writes all
     * three entries.
     */
    class Builder :

        BundleConvertible {

        companion object

        var userId: Int = 0
        var requestKey: String = ""
        var resultKey: String = ""

        override fun fromBundle(bundle: Bundle?): BundleConvertible {

            return Builder().apply {

                // The !! throws if either key is missing, but bundles made by toBundle always
                // contain both.
                requestKey = bundle?.getString("request_key")!!
                resultKey = bundle.getString("result_key")!!

                // getInt yields 0 when the entry is absent.
                userId = bundle.getInt("user_id")
            }
        }

        override fun toBundle(): Bundle {

            return bundleOf(
                "user_id" to userId,
                "request_key" to requestKey,
                "result_key" to resultKey
            )
        }
    }
}
