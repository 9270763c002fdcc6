package app.comments

import app.feature.FeatureResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext
import pl.fenrira.core.models.Photo
import pl.fenrira.core.utils.interfaces.ApiService

/** A user's photos as the profile store holds them; setting the main photo and liking one. */
class PhotoRepository(
    private val service: ApiService,
    private val profiles: FeatureRepository
) {

    fun observePhotos(login: String): Flow<List<Photo>> =
        profiles.observeProfile(login).map { it.photos.orEmpty() }

    /** Makes [photoId] the first photo (the avatar) of user [login]. */
    suspend fun setMainPhoto(photoId: Int, login: String): FeatureResult<Unit> = withContext(Dispatchers.IO) {
        try {
            service.setFirstPhoto(photoId)
            profiles.refreshProfile(login) { }
            FeatureResult.success(Unit)
        } catch (e: Exception) {
            FeatureResult.errorFromThrowable(e)
        }
    }

    /** Votes for photo [photoId] of user [userId]; true when the server took the vote. */
    suspend fun likePhoto(userId: Int, photoId: Int): Boolean = withContext(Dispatchers.IO) {
        try {
            service.addPhotoVote(userId, photoId).isOk()
        } catch (e: Exception) {
            false
        }
    }
}
