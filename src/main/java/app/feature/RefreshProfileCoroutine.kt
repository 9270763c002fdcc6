/*
 * Asks the friend use case to refresh the profile's user session, passing an empty callback.
 */
package app.feature

private class RefreshProfileCoroutine(private val profile: ProfileViewModel) {
    suspend fun refresh() {
        profile.setFriendUseCase.refreshProfile(profile.userSession) {
        }
    }
}
