/*
 * Base fragment for a feature screen that inflates a fixed layout, builds its
 * FeatureValueViewModel from the fragment's argument bundle and, once the view exists, gives the
 * binding a choice listener and the view model as its data.
 */
package pl.fenrira.core.ui.fragments

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import app.feature.FeatureValueViewModel
import app.resources.LayoutIds
import app.databinding.ChoiceFormBinding
import pl.fenrira.core.utils.FeatureTags
import pl.fenrira.core.utils.ViewBindingDelegates
import viewmodels.FeatureValueViewModelFactory

abstract class FeaturePropertyFragment<P> : BaseFeatureFragment(LayoutIds.fragment_feature_property) {
    protected val viewBinding by ViewBindingDelegates.create<ChoiceFormBinding>(this)

    /**
     * requireArguments throws if the fragment was created without an argument bundle.
     */
    override val viewModel by viewModels<FeatureValueViewModel> {
        FeatureValueViewModelFactory(BaseFeatureFragment.fromBundle(requireArguments()))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewBinding.setChoiceListener(FeatureTags.FeatureDisplay.obtain(requireContext()))
        viewBinding.setChoiceData(viewModel)
    }
}
