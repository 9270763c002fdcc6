/*
 * Passes the signed-in user, read from Session for the application, and the star id to
 * fetchGiftedStar; accept makes the same call as execute.
 */
package app.star

import android.app.Application
import app.feature.FeatureResult
import app.starrepository.PromoSource
import pl.fenrira.core.models.Session

/** Accepts a star gifted to the signed-in user. */
class AcceptLanbeRexUseCase(private val application: Application, private val promoSource: PromoSource) {
    suspend fun execute(starId: Int): FeatureResult<Unit> =
        promoSource.fetchGiftedStar(Session.getCurrentUser(application), starId)

    suspend fun accept(starId: Int): FeatureResult<Unit> = execute(starId)
}
