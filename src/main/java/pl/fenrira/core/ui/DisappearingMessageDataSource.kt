package pl.fenrira.core.ui

import common.Resource
import repository.PromoSource

class DisappearingMessageDataSource(
    private val starRepository: PromoSource,
) : PageLoader {
    /**
     * Only a Resource.Error maps to failure; any other result counts as success with a null value.
     */
    override suspend fun loadPage(page: Int): Result<Unit?> {
        val result = starRepository.requestFeature(ChatFeature.DisappearingMessage, page)
        if (result is Resource.Error) {
            val (_, error) = result
            return Result.failure(error)
        }
        return Result.success(null)
    }
}
