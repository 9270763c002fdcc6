/*
 * Sets or clears the favourite relation for the profile found by login, then brings the stored
 * profile flags into line.
 */
package app.actions

import app.comments.FeatureRepository
import app.feature.FeatureResult
import kotlinx.coroutines.flow.first
import pl.fenrira.core.models.Relation

internal class FavouriteProfileRepositoryImpl(
    private val profileRepository: FeatureRepository,
) : ResponseLoader {

    /**
     * Only the first value of the profile flow is read, and id 0 counts as no profile, giving
     * IllegalStateException. An error from updateRelation is returned before the stored profile is
     * touched. For example, favourite=true sends Relation.FAVORITE and then stores favourite=true
     * and friend=false.
     */
    override suspend fun fetch(userLogin: String, favourite: Boolean): Result<Unit> {
        val profile = profileRepository.observeProfile(userLogin).first()
        if (profile.id != 0) {
            val targetRelation = if (favourite) Relation.FAVORITE else Relation.NONE
            val result = profileRepository.updateRelation(
                userId = profile.id,
                relation = targetRelation,
            )

            if (result is FeatureResult.Error) {
                return Result.failure(result.error)
            }

            profileRepository.refreshProfileSync(userLogin) {
                friend = false
                this.favourite = favourite
            }

            return Result.success(Unit)
        } else {
            return Result.failure(IllegalStateException())
        }
    }
}
