/*
 * Exposes the promo source's star fetch, unchanged, as the fetch-stars use case.
 */
package app.star

import app.starrepository.PromoSource

class StarRepositoryDelegate(
    private val starRepository: PromoSource,
) : FetchStarsUseCase {
    override suspend fun fetchStars(usersLimit: Int) = starRepository.fetchStars(usersLimit)
}
