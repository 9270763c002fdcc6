/*
 * Shows at most one of four status overlays for a profile, using the profile view model it shares
 * with the parent fragment. The fragment observes the profile LiveData for as long as its view
 * lives and skips null values. For each non-null profile it hides all four stubs, then reveals the
 * one that matches the first true status check.
 */
package pl.fenrira.core.ui.fragments

import android.os.Bundle
import app.databinding.OptionsBaseBinding
import androidx.fragment.app.viewModels
import pl.fenrira.core.extensions.setBindingVisibility
import pl.fenrira.core.models.StaticProfilData
import pl.fenrira.core.utils.interfaces.BindableFragment
import app.resources.LayoutIds
import app.feature.ProfileViewModel

class ProfileOverlayFragment : BindableFragment<ProfileViewModel, OptionsBaseBinding>(LayoutIds.fragment_profile_overlay) {

    /**
     * Scoped to the parent fragment, so this overlay and its parent share one view model instance;
     * requireParentFragment throws IllegalStateException if there is no parent.
     */
    override val viewModel: ProfileViewModel by viewModels({ requireParentFragment() })

    override fun bindViewModel(viewModel: ProfileViewModel) {
        viewModel.getProfileLiveData().observe(viewLifecycleOwner) { profile ->
            profile ?: return@observe
            showProfileState(profile)
        }
    }

    private fun showProfileState(staticProfilData: StaticProfilData): Boolean {
        val binding = binding
        // Every stub is hidden first, so only the stub of the current state stays visible.
        binding.firstOption.setBindingVisibility(false)
        binding.thirdOption.setBindingVisibility(false)
        binding.fourthOption.setBindingVisibility(false)
        binding.secondOption.setBindingVisibility(false)
        // Branch order sets the priority: a profile that is both missing and blocked shows only
        // firstOption, because the first true branch returns.
        when {
            !staticProfilData.exists -> {
                binding.firstOption.setBindingVisibility(true, viewLifecycleOwner)
                return true
            }

            staticProfilData.blocked -> {
                binding.thirdOption.setBindingVisibility(true, viewLifecycleOwner)
                return true
            }

            staticProfilData.isSuspended -> {
                binding.fourthOption.setBindingVisibility(true, viewLifecycleOwner)
                return true
            }

            // Either direction of blacklisting selects the same stub.
            staticProfilData.onBlacklist || staticProfilData.blacklistedMe -> {
                binding.secondOption.setBindingVisibility(true, viewLifecycleOwner)
                return true
            }
        }
        // No condition matched, i.e. the profile is viewable, so every stub stays hidden.
        return false
    }

    override fun onBindingCreated(binding: OptionsBaseBinding, savedInstanceState: Bundle?) {
        binding.item = viewModel
    }

}
