/*
 * Configures the profile pager and returns a disposable that undoes the setup. The lifecycle owner
 * passed in is not used.
 */
package app.profile

import androidx.lifecycle.LifecycleOwner
import app.databinding.ProfileReactionBinding
import pl.fenrira.core.ui.interfaces.BundleConvertible
import pl.fenrira.core.utils.interfaces.Disposable2

class PagerSetup(
    private val binding: ProfileReactionBinding,
    private val profile: ProfileFragment
) : (LifecycleOwner) -> Disposable2 {
    override fun invoke(owner: LifecycleOwner): Disposable2 = setupPager(owner)

    fun setupPager(owner: LifecycleOwner): Disposable2 {
        binding.viewPager.setOffscreenPageLimit(1)
        // Keeps one page on each side alive and turns off state saving for the pager view.
        binding.viewPager.setSaveEnabled(false)
        val pageChangeListener = PagerPageCallback(profile)
        // Rebuilds the builder from the fragment's arguments using fromBundle on a fresh instance.
        // The item factory can then read the login from it.
        val builder: ProfileFragment.Builder =
            (ProfileFragment.Builder::class.java.newInstance() as BundleConvertible).fromBundle(
                profile.getArguments()
            ) as ProfileFragment.Builder
        val adapter = ProfileFragment.PhotoAdapter(profile, ItemFragmentFactory(builder))
        binding.viewPager.setAdapter(adapter)
        // The same callback instance goes to PagerDisposable, which hands it back to the pager on
        // disposal.
        binding.viewPager.g(pageChangeListener)
        // Attaching here is paired with detachPager in PagerDisposable.
        profile.getReactionController().attachPager(binding.viewPager)
        return PagerDisposable(profile, binding, pageChangeListener)
    }
}
