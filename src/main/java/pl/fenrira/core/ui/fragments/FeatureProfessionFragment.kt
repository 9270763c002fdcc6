/*
 * Binds the profession layout to a CheckboxViewModel built from the fragment's arguments. It makes
 * the free-text field and the radio group exclusive in one direction: typing any text clears the
 * radio choice. The binding is held through autoClearedValue, so it is valid only while the view
 * exists.
 */
package pl.fenrira.core.ui.fragments

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.viewModels
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.feature.CheckboxViewModel
import pl.fenrira.core.R
import app.databinding.ProfessionBinding
import pl.fenrira.core.models.Feature
import pl.fenrira.core.utils.autoClearedValue
import factory.FeatureViewModelFactory

class FeatureProfessionFragment : BaseFeatureFragment(R.layout.fragment_feature_profession) {

    private val mutableLiveData = MutableLiveData<Any?>()
    private val visibleLiveData: LiveData<Any?> = mutableLiveData

    override val liveData: LiveData<Any?> get() = visibleLiveData

    override val viewModel: CheckboxViewModel by viewModels {
        FeatureViewModelFactory(BaseFeatureFragment.fromBundle(requireArguments()))
    }

    private var binding by autoClearedValue<ProfessionBinding>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // bind returns null when the view is not a data-binding layout, and the !! then throws.
        binding = DataBindingUtil.bind<ProfessionBinding>(view)!!
        // Without a lifecycle owner, LiveData used in the layout's expressions would not update
        // the views.
        binding.lifecycleOwner = viewLifecycleOwner
        binding.setViewModel(viewModel)

        binding.autoComplete
                .addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

                    override fun afterTextChanged(s: Editable?) {
                        // Erasing the text to empty leaves the radio group unchanged; only
                        // non-empty input clears it.
                        if (s.toString().isNotEmpty()) {
                            binding.radioGroup.clearCheck()
                        }
                    }
                })

        observeLiveData(mutableLiveData)
    }
}
