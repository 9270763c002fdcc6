/*
 * Sets or clears the friend relation for the profile found by login; the parameter named favourite
 * chooses between FRIEND and NONE.
 */
package app.actions

import app.comments.FeatureRepository
import app.feature.FeatureResult
import kotlinx.coroutines.flow.first
import pl.fenrira.core.models.Relation

internal class FriendProfileRepositoryImpl(
    private val profileRepository: FeatureRepository,
) : ResponseFetcher {

    override suspend fun fetch(userLogin: String, favourite: Boolean): Result<Unit> {
        val profile = profileRepository.observeProfile(userLogin).first()
        // Id 0 from the first profile emission counts as no profile, so the call fails without
        // calling updateRelation.
        if (profile.id != 0) {
            val targetRelation = if (favourite) Relation.FRIEND else Relation.NONE
            val result = profileRepository.updateRelation(
                userId = profile.id,
                relation = targetRelation,
            )

            if (result is FeatureResult.Error) {
                return Result.failure(result.error)
            }

            // The stored flags change only when removing: favourite=false clears both friend and
            // favourite, while adding a friend leaves them as they are.
            profileRepository.refreshProfileSync(userLogin) {
                if (!favourite) {
                    friend = false
                    this.favourite = false
                }
            }

            return Result.success(Unit)
        } else {
            return Result.failure(IllegalStateException())
        }
    }
}
