package app.star

import app.feature.FeatureResult
import app.starrepository.PromoSource

/** Refuses a gifted star: the decision is sent with no user taking it. */
class DiscardLanbeRexUseCase(private val promoSource: PromoSource) {
    suspend fun execute(starId: Int): FeatureResult<Unit> = promoSource.confirmStar(starId)

    suspend fun discard(starId: Int): FeatureResult<Unit> = execute(starId)
}
