/*
 * Syncs stars for the current user, then refreshes the database and cache from the service
 * locator, and reports the outcome as a FeatureResult.
 */
package app.star

import app.comments.UserRepository
import app.feature.FeatureResult
import app.starrepository.PromoSource
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.flow.filterNot
import kotlinx.coroutines.flow.first
import pl.fenrira.core.utils.ErrorReporter
import pl.fenrira.core.utils.ServiceLocator

class StarLoader(
    private val sessionRepository: UserRepository,
    private val starRepository: PromoSource,
) : LoadStarsUseCase {
    private val database = ServiceLocator.provideDatabase()

    private val cache = ServiceLocator.provideCache()
    override suspend fun loadStars(usersLimit: Int): FeatureResult<Unit> {
        // Waits up to 10 s for a signed-in user.
        val session = withTimeoutOrNull(10000) {
            // Values whose id is 0 are skipped and the first other value is used; a timeout yields
            // the No session error.
            sessionRepository.cityFlow.filterNot { it.id == 0 }.first()
        } ?: return FeatureResult.Error(IllegalStateException("No session"), null)

        val stars = starRepository.syncStars(session, usersLimit)
        // A failed sync returns its own error and skips the refresh.
        if (stars is FeatureResult.Error) {
            return stars
        }

        // Refresh failures are only logged, so the call still reports success once the sync has
        // worked.
        try {
            database.refresh()
            cache.refresh()
        } catch (e: Exception) {
            ErrorReporter.logException(RuntimeException("Error while clearing Database", e))
        }

        return FeatureResult.successWithStatus(Unit)
    }
}
