package app.payment.di

import repository.PromoSource
import app.comments.UserRepository
import star.StarInteractor
import app.star.StarLoader
import app.star.StarRepositoryDelegate
import star.StarUseCase

object BillingModule {

    /**
     * Both providers wrap the same PromoSource, so use case and interactor read one repository.
     */
    fun provideStarUseCase(starRepository: PromoSource): StarUseCase = StarRepositoryDelegate(starRepository)

    fun provideBuyStarInteractor(
        sessionRepository: UserRepository,
        starRepository: PromoSource
    ): StarInteractor = StarLoader(sessionRepository, starRepository)
}
