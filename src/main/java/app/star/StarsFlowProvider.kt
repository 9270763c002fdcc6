/*
 * Streams the pending stars of the current session user as FeatureResult lists. Each session value
 * drives an observation of the promo source with Int.MAX_VALUE as the limit. Every result is
 * narrowed to stars that are not yet accepted and whose receiver is that user, and the kind of the
 * result is kept.
 */
package app.star

import app.feature.FeatureResult
import app.starrepository.PromoSource
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import pl.fenrira.core.models.GiftedStar
import pl.fenrira.core.utils.interfaces.SessionRepository
import star.GetPendingStarsListUseCase

class StarsFlowProvider(
    private val starRepository: PromoSource,
    private val sessionClient: SessionRepository,
) : GetPendingStarsListUseCase {
    @OptIn(ExperimentalCoroutinesApi::class)
    override fun invoke(): Flow<FeatureResult<List<GiftedStar>>> {
        val sessionFlow = sessionClient.data
        return flow {
            // Each new session value starts a fresh star stream for that user, and the stream
            // of the previous session is cancelled.
            emitAll(
                sessionFlow.flatMapLatest { sessionData ->
                    starRepository
                        .observePendingStars(sessionData.user, Int.MAX_VALUE)
                        .map { result ->
                            when (result) {
                                is FeatureResult.Error -> {
                                    // An error carries its data along, filtered by the same rule;
                                    // null data stays null through the safe call.
                                    FeatureResult.errorFromThrowable(
                                        result.error,
                                        result.data?.filter { star ->
                                            !star.accepted && sessionData.user.id == star.receiverId
                                        },
                                    )
                                }

                                is FeatureResult.Success -> {
                                    // Success passes the filtered list plus a flag that is true
                                    // only when the source's status equals 1, so status 1 gives
                                    // true and 0 or 2 give false.
                                    FeatureResult.successWithStatus(
                                        result.data?.filter { star ->
                                            !star.accepted && sessionData.user.id == star.receiverId
                                        },
                                        result.status == 1,
                                    )
                                }

                                is FeatureResult.Loading -> {
                                    // Loading drops any data the source attached and emits a bare
                                    // loading value.
                                    FeatureResult.loading()
                                }
                            }
                        }
                }
            )
        }
    }
}
