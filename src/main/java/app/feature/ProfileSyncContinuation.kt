package app.feature

import pl.fenrira.core.sync.ProfileStatusSync

/**
 * Starts a sync of the current profile when the flag is set.
 */
internal class ProfileSyncContinuation(
    private val viewModel: ProfileViewModel,
) {
    suspend fun startWith(enabled: Boolean) {
        if (enabled) {
            // Takes a snapshot of the current profile state at call time; a false flag skips
            // syncing entirely.
            ProfileStatusSync(viewModel.currentProfileState().value).sync()
        }
    }
}
