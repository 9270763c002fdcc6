/*
 * Tears down the profile pager. It detaches the pager from the reaction controller, hands the page
 * callback back to the pager and clears the adapter.
 */
package app.profile

import app.databinding.ProfileReactionBinding
import pl.fenrira.core.utils.interfaces.Disposable2

class PagerDisposable(
    private val profile: ProfileFragment,
    private val binding: ProfileReactionBinding,
    private val pageCallback: PagerPageCallback
) : Disposable2 {
    override fun onDispose() {
        try {
            // An IllegalStateException from detaching is ignored so that the rest of the cleanup
            // still runs.
            profile.getReactionController().detachPager(binding.viewPager)
        } catch (_: IllegalStateException) {
            // ignored
        }
        binding.viewPager.m(pageCallback)
        binding.viewPager.setAdapter(null)
    }
}
