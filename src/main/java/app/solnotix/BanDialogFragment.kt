/*
 * Shows a picker for a ban's reason and duration for one user login and ban type. The create
 * factory stores both values in the arguments, and the view model is built from them through the
 * injected assisted factory. When the view is created, the fragment binds the view model and
 * observes its reason and duration option lists. It then asks the view model to load those lists
 * from paired array resources and installs a SelectionListener. Arriving options become radio
 * buttons and spinner entries, and the listener forwards each selection back to the view model.
 */
package app.solnotix

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.core.os.bundleOf
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.viewModels
import app.databinding.RadioGroupBinding as DialogBanBinding
import javax.inject.Inject
import pl.fenrira.core.extensions.putEnum
import pl.fenrira.core.models.BanType
import pl.fenrira.core.utils.autoClearedValue
import pl.fenrira.core.utils.interfaces.DisposableComponent
import app.resources.ArrayRes
import app.resources.LayoutIds
import app.resources.StyleRes
import app.feature.BanViewModel

class BanDialogFragment : HiltGiftFragment() {

    /**
     * Only read inside the viewModels factory lambda, so injection must finish before the view
     * model is first accessed.
     */
    @Inject
    lateinit var vmFactory: BanViewModel.AssistedFactory

    private var presenter by autoClearedValue<DisposableComponent<BanDialogFragment>>()
    /**
     * The lambda runs on first access to viewModel and reads the arguments, so the fragment needs
     * arguments set by create.
     */
    private val viewModel by viewModels<BanViewModel> {
        BanViewModel.provideFactory(vmFactory, userLogin, banType)
    }

    // The ban type is stored in the arguments as its ordinal
    private val banType: BanType
        get() = requireArguments().getInt(ArgKeys.banType)
            .takeIf { it >= 0 }
            ?.let { BanType.values()[it] }!!
    /**
     * Throws if the arguments carry no login string.
     */
    private val userLogin: String
        get() = requireArguments().getString(ArgKeys.userLogin)!!

    private var binding by autoClearedValue<DialogBanBinding>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate(
            inflater,
            LayoutIds.dialog_ban,
            container,
            false
        )
        // Lets data-binding expressions in the layout observe LiveData on the view lifecycle.
        binding.lifecycleOwner = viewLifecycleOwner
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViewModel()
        // LiveData delivers to these observers only once the view lifecycle is started. The
        // populate callbacks therefore run after initPresenter has set the presenter they cast.
        observeViewModel(viewModel)
        loadBanOptions()
        initPresenter()
    }

    private fun bindViewModel() {
        binding.setViewModel(viewModel)
    }

    private fun initPresenter() {
        presenter = SelectionListener(this)
    }

    private fun observeViewModel(vm: BanViewModel) {
        vm.reasonOptions.observe(viewLifecycleOwner) { options ->
            options?.let(::populateRadioGroup)
        }
        vm.durationOptions.observe(viewLifecycleOwner) { durations ->
            durations?.let(::populateDurationSpinner)
        }
    }

    /**
     * The listener is attached before any button is added, so the check call at the end fires
     * selectReason. For example, options Spam to a and Abuse to b create two buttons in map order,
     * and Abuse is checked, which sends b.
     */
    private fun populateRadioGroup(options: Map<String, Any>) {
        binding.group.setOnCheckedChangeListener(presenter as RadioGroup.OnCheckedChangeListener)
        var lastCreatedRadioBtnId = 0
        // Each pass overwrites the id, so the button made from the map's last entry becomes the
        // checked one.
        options.forEach { option ->
            createRadioButton(option.key, option.value).apply {
                binding.group.addView(
                    this,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                lastCreatedRadioBtnId = id
            }
        }
        binding.group.check(lastCreatedRadioBtnId)
    }

    /**
     * The spinner lists only the keys, so the item handed to selectDuration is the key string, not
     * the map value.
     */
    private fun populateDurationSpinner(durationMap: Map<String, Any>) {
        binding.spinner.apply {
            onItemSelectedListener = presenter as AdapterView.OnItemSelectedListener
            adapter = ArrayAdapter(
                requireContext(),
                android.R.layout.simple_list_item_1,
                durationMap.keys.toTypedArray()
            )
        }
    }

    /**
     * Each pair joins a label array with its values array, which the view model turns into the
     * option maps.
     */
    private fun loadBanOptions() {
        viewModel.apply {
            loadReasonOptions(
                ArrayRes.liveBanOptions to ArrayRes.liveBanOptionsValues
            )
            loadDurationOptions(
                ArrayRes.liveBanDuration to ArrayRes.liveBanDurationValues
            )
        }
    }

    private fun createRadioButton(
        name: String,
        tag: Any
    ): RadioButton {
        // Wrapping the context applies the radio button style to buttons created in code.
        val wrappedCtx = ContextThemeWrapper(requireContext(), StyleRes.RadioButtonStyle)
        return AppCompatRadioButton(wrappedCtx).apply {
            // A generated id lets RadioGroup.check and findViewById locate this button. The tag
            // carries the option value.
            id = View.generateViewId()
            text = name
            this.tag = tag
        }
    }

    /**
     * Holds the fragment through DisposableComponent and reaches its view model via currentValue
     * on each event.
     */
    private class SelectionListener(
        fragment: BanDialogFragment
    ) : DisposableComponent<BanDialogFragment>(fragment),
        AdapterView.OnItemSelectedListener,
        RadioGroup.OnCheckedChangeListener {

        override fun onCheckedChanged(parent: RadioGroup, checkedId: Int) {
            // Finds the checked button by id and passes its tag as the reason.
            parent.findViewById<RadioButton>(checkedId).let {
                (currentValue as BanDialogFragment).viewModel.selectReason(it!!.tag!!)
            }
        }

        override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
            (currentValue as BanDialogFragment).viewModel.selectDuration(parent.getItemAtPosition(position))
        }

        override fun onNothingSelected(parent: AdapterView<*>) = Unit
    }

    companion object {

        private object ArgKeys {
            const val banType = "banType"
            const val userLogin = "userLogin"
        }

        /**
         * The arguments set here are the ones read by the userLogin and banType getters.
         */
        fun create(
            userLogin: String,
            type: BanType
        ) = BanDialogFragment().apply {
            arguments = bundleOf(
                ArgKeys.userLogin to userLogin
            ).apply {
                putEnum(ArgKeys.banType, type)
            }
        }
    }
}
