package star

import app.feature.FeatureResult
import kotlinx.coroutines.flow.Flow
import pl.fenrira.core.models.GiftedStar

/** Streams the signed-in user's gifted stars that still wait for a decision. */
fun interface GetPendingStarsListUseCase {
    operator fun invoke(): Flow<FeatureResult<List<GiftedStar>>>
}
