package app.starrepository

import app.feature.FeatureResult
import app.offer.Offer
import kotlinx.coroutines.flow.Flow
import pl.fenrira.core.models.GiftedStar
import pl.fenrira.core.models.User
import pl.fenrira.core.ui.ChatFeature

/** The store of the current promotion offer and of the stars other users gave (PromoRepository). */
interface PromoSource {
    suspend fun fetchGiftedStar(user: User, starId: Int): FeatureResult<Unit>
    suspend fun savePromo(promo: Offer)
    suspend fun loadPendingStars(feature: ChatFeature, senderId: Int): FeatureResult<Int>
    fun observePromo(observeActive: Boolean): Flow<Offer?>
    suspend fun clearPromo()
    suspend fun confirmStar(starId: Int): FeatureResult<Unit>
    fun observePendingStars(currentUser: User, limit: Int): Flow<FeatureResult<List<GiftedStar>>>
}
