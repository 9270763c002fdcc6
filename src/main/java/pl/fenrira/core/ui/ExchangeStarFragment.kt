/*
 * Shows a bottom sheet where the user picks one option from a radio list built from the fragment
 * arguments, then submits it to a view model to start an exchange. The nested Builder decodes
 * those arguments from a Bundle, and its toBundle writes the same keys. Each Option becomes a
 * radio button with a generated view id, and a map from that id back to the Option is kept.
 * Checking a button passes its id to the view model, and submit looks that id up to send the
 * option's value. While the view is started, result text replaces the second label and save state
 * drives the submit button, which can end in a delayed dismiss or a failure toast.
 */
package pl.fenrira.core.ui

import android.os.Build
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Toast
import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.core.os.bundleOf
import androidx.core.view.postDelayed
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.ui.bindings.SaveStateBindings
import com.google.android.material.bottomsheet.BottomSheetDialog
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlin.math.roundToInt
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import pl.fenrira.core.R
import app.databinding.RadioSelectBinding as FragmentDisappearingMessageExchangeBinding
import pl.fenrira.core.extensions.animateBottomSheet
import pl.fenrira.core.extensions.viewModelFactory
import pl.fenrira.core.models.SaveState
import pl.fenrira.core.ui.interfaces.BundleConvertible
import pl.fenrira.core.utils.bindingDelegate

@AndroidEntryPoint
class ExchangeStarFragment : BaseHiltFragment() {
    private val viewBinding: FragmentDisappearingMessageExchangeBinding by bindingDelegate(this)
    @Inject lateinit var selector: DisappearingMessageExchanger.DisappearingMessageExchangerFactory
    /**
     * The factory calls selector.create, so the injected selector must be set before this lazy
     * view model is first read; the first read happens in onViewCreated.
     */
    private val viewModel by viewModels<ExchangeStarViewModel> { viewModelFactory { ExchangeStarViewModel(selector.create(ChatFeature.DisappearingMessage)) } }

    override fun configureBottomSheet(bottomSheetDialog: BottomSheetDialog) {
        super.configureBottomSheet(bottomSheetDialog)
        // Skipping the collapsed state and fitting to contents make the sheet open fully expanded
        // at the height of its content.
        bottomSheetDialog.behavior.skipCollapsed = true
        bottomSheetDialog.behavior.isFitToContents = true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_disappearing_message_exchange, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The map is rebuilt on each view creation and is shared by createOptionButton, which
        // fills it, and the submit listener, which reads it.
        val optionsMap = HashMap<Int, Option>()

        viewBinding.optionsGroup.setOnCheckedChangeListener(::onOptionChecked)
        viewBinding.submitButton.setOnClickListener { onSubmitClicked(optionsMap, it) }

        // Arguments are read through a fresh Builder instance
        val builder = Builder::class.java.newInstance().fromBundle(arguments) as Builder
        // fromBundle returns a new Builder, so the reflectively created instance only serves as
        // the receiver. A missing "options" entry leaves the group with only its layout children.
        builder.options?.forEachIndexed { index, option ->
            viewBinding.optionsGroup.addView(createOptionButton(option, optionsMap), index)
        }
        // Each label keeps its layout text when the matching argument is absent.
        viewBinding.thirdLabel.text = builder.titleText ?: viewBinding.thirdLabel.text
        viewBinding.firstLabel.text = builder.descriptionText ?: viewBinding.firstLabel.text
        viewBinding.secondLabel.text = builder.successText ?: viewBinding.secondLabel.text

        viewBinding.setPresenter(viewModel)
        viewLifecycleOwner.lifecycleScope.launch {
            // Both collectors below run concurrently in this scope. They are cancelled when the
            // view drops below STARTED and relaunched when it starts again.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.resultStateFlow.onEach {
                    // Null results are ignored, so the second label keeps its previous text.
                    it?.let {
                        animateBottomSheet { viewBinding.secondLabel.text = it.getText(requireContext()) }
                    } ?: Unit
                }.launchIn(this)
                viewModel.saveStateFlow.onEach {
                    animateBottomSheet { }
                    SaveStateBindings.bindButtonState(viewBinding.submitButton,
                        getString(R.string.solnotix_exchange),
                        getString(R.string.solnotix_exchange),
                        it,
                        500L,
                    )
                    if (it is SaveState.Success) {
                        // After success the sheet closes 3 seconds later. dismissAllowingStateLoss
                        // still works if the state has already been saved.
                        view.postDelayed(3_000L) { dismissAllowingStateLoss() }
                    } else if (it is SaveState.Failure) {
                        val message = it.message
                        val context = requireNotNull(context) { "Context is required!" }
                        // A failure without a message shows no toast.
                        if (message != null) {
                            Toast.makeText(context, message, Toast.LENGTH_LONG).show()
                        }
                    }
                }.launchIn(this)
            }
        }
    }

    private fun createOptionButton(option: Option, optionsMap: MutableMap<Int, Option>): RadioButton =
        AppCompatRadioButton(ContextThemeWrapper(requireContext(), R.style.RadioButtonStyle), null, 0).apply {
            // The vertical padding is 8dp converted to pixels. For example, at density 2.75 the
            // value is 22.0, which rounds to 22px on the top and bottom.
            setPadding(paddingLeft, (resources.displayMetrics.density * 8).roundToInt(), paddingRight, (resources.displayMetrics.density * 8).roundToInt())
            // The generated id is unique in the view hierarchy and is the key that later maps a
            // checked button back to its Option.
            id = View.generateViewId()
            optionsMap[id] = option
            text = option.name
        }

    private fun onOptionChecked(group: RadioGroup, checkedId: Int) {
        viewModel.setCount(checkedId)
    }

    private fun onSubmitClicked(optionsMap: HashMap<Int, Option>, view: View) {
        // Looks up the option whose view id equals the view model's current count value. If
        // nothing is checked or the id is unknown, it returns without starting an exchange.
        viewModel.startExchange(optionsMap[viewModel.countStateFlow.value]?.value ?: return)
    }

    data class Option(val value: Int, val name: String) : Parcelable {
        override fun describeContents(): Int = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(value)
            parcel.writeString(name)
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Option) return false
            // Two options are equal only when both value and name match, which is consistent with
            // hashCode.
            return value == other.value && name == other.name
        }

        override fun hashCode(): Int {
            var result = value
            // The hash combines both fields. For value 2 and a name hashing to h, the result is 62
            // + h.
            result = 31 * result + name.hashCode()
            return result
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Option> {
                // Fields are read in the order writeToParcel wrote them: the int first, then the
                // string. The string is asserted non-null.
                override fun createFromParcel(parcel: Parcel) = Option(
                    value = parcel.readInt(),
                    name = parcel.readString()!!,
                )

                override fun newArray(size: Int): Array<Option?> = arrayOfNulls(size)
            }
        }
    }

    class Builder : BundleConvertible {
        var titleText: String? = null
        var descriptionText: String? = null
        var successText: String? = null
        var options: List<Option>? = null

        override fun fromBundle(bundle: Bundle?): BundleConvertible = Builder().apply {
            titleText = bundle?.getString("title_text")
            descriptionText = bundle?.getString("description_text")
            successText = bundle?.getString("success_text")
            // On API 33 and higher, the typed overload is used. Older versions fall back to the
            // generic call.
            options = (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                bundle?.getParcelableArrayList("options", Option::class.java)
            } else {
                bundle?.getParcelableArrayList<Option>("options")
            })
        }

        /**
         * The keys must match those read in fromBundle. Options are copied into an ArrayList
         * before they are stored.
         */
        override fun toBundle(): Bundle = bundleOf(
            "title_text" to titleText,
            "description_text" to descriptionText,
            "success_text" to successText,
            "options" to options?.let { ArrayList(it) },
        )

        companion object
    }
}
