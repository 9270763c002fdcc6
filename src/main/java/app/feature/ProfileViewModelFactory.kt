/*
 * Lets ViewModelProvider build a profile view model by forwarding the four stored constructor
 * values to the injected factory.
 */
package app.feature

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

private class ProfileViewModelFactory(
    private val factory: ProfileViewModel.Factory,
    private val profileId: String,
    private val mode: Int,
    private val isOwn: Boolean,
    private val blacklistRepository: MatchMode,
) : ViewModelProvider.Factory {
    /**
     * Ignores modelClass and casts the factory's result to T.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = factory.create(profileId, mode, isOwn, blacklistRepository) as T
}
