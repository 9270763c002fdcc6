/*
 * Builds the star use cases by hand from a promo source: fetching gets a delegate over it, while
 * loading gets a loader that also takes the user repository.
 */
package app.payment.di

import app.starrepository.PromoSource
import app.comments.UserRepository
import app.star.LoadStarsUseCase
import app.star.StarLoader
import app.star.StarRepositoryDelegate
import app.star.FetchStarsUseCase

object BillingModule {

    /**
     * Each call builds a new instance.
     */
    fun provideStarUseCase(starRepository: PromoSource): FetchStarsUseCase = StarRepositoryDelegate(starRepository)

    fun provideBuyStarInteractor(
        sessionRepository: UserRepository,
        starRepository: PromoSource
    ): LoadStarsUseCase = StarLoader(sessionRepository, starRepository)
}
