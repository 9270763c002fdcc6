package pl.fenrira.core.ui.fragments

import android.os.Bundle
import app.databinding.OptionsBaseBinding
import pl.fenrira.core.extensions.parentViewModels
import pl.fenrira.core.extensions.setBindingVisibility
import pl.fenrira.core.models.StaticProfilData
import pl.fenrira.core.utils.interfaces.HandlerFragment
import app.resources.LayoutIds
import app.feature.ProfileViewModel

/**
 * Overlay shown on top of a profile to cover it when the profile cannot be displayed normally; it
 * shares the parent's view model rather than owning one.
 */
class ProfileOverlayFragment : HandlerFragment<OptionsBaseBinding, ProfileViewModel>(LayoutIds.fragment_profile_overlay) {

    override val viewModel: ProfileViewModel by parentViewModels()

    override fun observeViewModel(viewModel: ProfileViewModel) {
        viewModel.profileStateLiveData.observe(viewLifecycleOwner) { profile ->
            profile ?: return@observe
            showProfileState(profile)
        }
    }

    /**
     * Only the first matching condition shows its stub, in this order: missing, blocked,
     * suspended, blacklisted. A profile that is both blocked and blacklisted shows only the
     * blocked stub. Returns true when a stub was shown.
     */
    private fun showProfileState(staticProfilData: StaticProfilData): Boolean {
        val binding = binding
        // Showing one stub never hides another, so a stub shown by an earlier state stays visible
        // alongside a later one.
        when {
            !staticProfilData.exists -> {
                binding.stubProfile404.setBindingVisibility(true, binding.root)
                return true
            }

            staticProfilData.blocked -> {
                binding.stubProfileBlocked.setBindingVisibility(true, binding.root)
                return true
            }

            staticProfilData.isSuspended -> {
                binding.stubProfileSuspended.setBindingVisibility(true, binding.root)
                return true
            }

            staticProfilData.onBlacklist || staticProfilData.blacklistedMe -> {
                binding.stubProfileBlacklist.setBindingVisibility(true, binding.root)
                return true
            }
        }
        // Stubs are hidden only when no condition matched, i.e. the profile is viewable.
        binding.stubProfile404.setBindingVisibility(false)
        binding.stubProfileBlocked.setBindingVisibility(false)
        binding.stubProfileSuspended.setBindingVisibility(false)
        binding.stubProfileBlacklist.setBindingVisibility(false)
        return false
    }

    override fun setupBinding(binding: OptionsBaseBinding, savedInstanceState: Bundle?) {
        binding.item = viewModel
    }

}
