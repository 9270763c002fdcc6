/*
 * Shows a summary screen whose text and animation depend on the feature type in the navigation
 * arguments. Content is bound in onViewCreated, and the bottom label and close button share one
 * click handler. For ABOUT_ME a click switches the graph-scoped flow view model to LOOKING_FOR and
 * opens the feature list for that type. For LOOKING_FOR a click closes the parent dialog, or
 * navigates to the user data flow when there is no dialog to close.
 */
package pl.fenrira.core.ui.fragments

import android.os.Bundle
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.navigation.navGraphViewModels
import app.feature.FeatureListViewModel
import app.profile.FeatureSummaryFragmentArgs
import pl.fenrira.core.databinding.FragmentFeatureSummaryBinding
import pl.fenrira.core.extensions.disposableHandle
import pl.fenrira.core.extensions.findParent
import pl.fenrira.core.models.FeatureType
import pl.fenrira.core.utils.interfaces.Disposable2
import pl.fenrira.core.utils.viewDataBinding
import app.resources.LayoutIds
import app.resources.LottieRes
import app.resources.ResourceIds
import app.resources.StringRes
import factory.FeatureListViewModelFactory

/**
 * Shows a summary for the feature type passed in the navigation arguments.
 */
class FeatureSummaryFragment : Fragment(LayoutIds.fragment_feature_summary) {

    /**
     * Despite the name, this holds the navigation arguments; its type picks both the content and
     * the click behavior.
     */
    private val sharedViewModel by navArgs<FeatureSummaryFragmentArgs>()

    /**
     * Scoped to the feature_flow navigation graph, so destinations in that graph share one
     * instance; the factory receives the argument type when the instance is first created.
     */
    private val featureFlowViewModel by navGraphViewModels<FeatureListViewModel>(ResourceIds.feature_flow) {
        FeatureListViewModelFactory(sharedViewModel.type)
    }

    private val viewBinding: FragmentFeatureSummaryBinding by viewDataBinding()

    /**
     * ABOUT_ME and LOOKING_FOR set title, description, subtitle and animation, while any other
     * type only gets setType; the ClickListenerDisposable returned from the block clears both
     * listeners when disposed.
     */
    private fun bindContent(binding: FragmentFeatureSummaryBinding) {
        viewLifecycleOwner.disposableHandle {
            sharedViewModel.type.let {
                binding.setType(it)

                when (it) {
                    FeatureType.ABOUT_ME -> {
                        binding.setTitle(getString(StringRes.feature_summary_about_me_title))
                        binding.setDescription(getString(StringRes.feature_summary_about_me_description))
                        binding.setSubtitle(getString(StringRes.feature_summary_about_me_link))
                        binding.animationView.setAnimation(LottieRes.about_me_confetti)
                    }
                    FeatureType.LOOKING_FOR -> {
                        binding.setTitle(getString(StringRes.feature_summary_partner_title))
                        // This type shows no description or subtitle text.
                        binding.setDescription("")
                        binding.setSubtitle("")
                        binding.animationView.setAnimation(LottieRes.ideal_confetti)
                    }
                    else -> Unit
                }
            }

            // A single listener instance serves both views, so handleClick acts the same whichever
            // one was tapped.
            View.OnClickListener(::handleClick).apply {
                binding.labelBottom.setOnClickListener(this)
                binding.closeButton.setOnClickListener(this)
            }

            ClickListenerDisposable(binding)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindContent(viewBinding)
    }

    private fun handleClick(view: View) {
        val navController = findNavController()

        // For any type other than ABOUT_ME or LOOKING_FOR, only the tapped view loses its
        // listener, so the other view still responds.
        when (sharedViewModel.type) {
            FeatureType.ABOUT_ME -> {
                // The shared flow view model is switched before navigating, so it already matches
                // the type passed to the list destination.
                featureFlowViewModel.setFeatureType2(FeatureType.LOOKING_FOR)
                navController.navigate(
                    FeatureSummaryFragmentDirections.actionFeatureSummaryFragmentToFeatureListFragment(
                        type = FeatureType.LOOKING_FOR,
                        data = null,
                    )
                )
            }
            FeatureType.LOOKING_FOR -> {
                // Navigates on when the fragment is not hosted in a dialog
                try {
                    // Only an IllegalStateException falls through to navigation; any other
                    // exception propagates.
                    findParent<DialogFragment>().dismissAllowingStateLoss()
                } catch (e: IllegalStateException) {
                    navController.navigate(FeatureSummaryFragmentDirections.actionFeatureSummaryFragmentToUserDataFlow())
                }
            }
            else -> view.setOnClickListener(null)
        }
    }

    /**
     * Keeps the binding only so that it can detach the two click listeners.
     */
    private class ClickListenerDisposable(private val binding: FragmentFeatureSummaryBinding) : Disposable2 {
        override fun onDispose() {
            binding.labelBottom.setOnClickListener(null)
            binding.closeButton.setOnClickListener(null)
        }
    }
}
