/*
 * Loads one page of pending stars for disappearing messages from the PromoSource. A FeatureResult
 * error becomes a failed Result carrying that error, and any other outcome becomes success with a
 * null value.
 */
package pl.fenrira.core.ui

import app.feature.FeatureResult as Resource
import app.starrepository.PromoSource

class DisappearingMessageDataSource(
    private val starRepository: PromoSource,
) : PageLoader {
    override suspend fun loadPage(page: Int): Result<Unit?> {
        val result = starRepository.loadPendingStars(ChatFeature.DisappearingMessage, page)
        if (result is Resource.Error) {
            val (error, _) = result
            return Result.failure(error)
        }
        return Result.success(null)
    }
}
