/*
 * Fetches a user's metadata from the API by id or login, adds the star flag from the local contact
 * table and uses the current user's first profile photo as the cover thumbnail. The metadata
 * lookup and the profile lookup run as two async children of one coroutineScope, stored in a map
 * under the keys "metadata" and "profile". fetchMetadata then reads that map to build a Result. A
 * profile timeout only drops the cover, while a failed metadata call fails the whole Result.
 */
package app.messaging.room

import android.app.Application
import app.comments.FeatureRepository
import app.feature.FeatureResult
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.flow.first
import pl.fenrira.core.extensions.buildMapSuspend
import pl.fenrira.core.extensions.networkCallImpl
import pl.fenrira.core.models.StaticProfilData
import pl.fenrira.core.models.Thumbnail
import pl.fenrira.core.models.User
import pl.fenrira.core.models.UserMetadata
import pl.fenrira.core.utils.AppDatabase
import pl.fenrira.core.utils.ErrorReporter
import pl.fenrira.core.utils.interfaces.ApiService
import pl.fenrira.core.utils.interfaces.SessionRepository
import pl.fenrira.core.utils.interfaces.currentUser

class MetadataRepository(
    private val application: Application,
    private val sessionClient: SessionRepository,
    private val profileRepository: FeatureRepository,
    private val api: ApiService,
) : MessageRepository {

    /**
     * The call succeeds only when the "metadata" entry is a UserMetadata. Otherwise the entry
     * becomes the failure cause if it is an Exception, or a generic IllegalStateException is used.
     */
    override suspend fun fetchMetadata(id: Int, login: String): Result<UserMetadata> = coroutineScope {
        val module = buildMapSuspend<Any> {
            put(
                key = "metadata",
                value = async {
                    // Without an id the metadata is looked up by login.
                    when (val result = networkCallImpl(
                        { if (id == 0) api.getUserMetadataByLogin(login) else api.getUserMetadata(id) },
                    ) { requireNotNull(it.data) }) {
                        is FeatureResult.Error -> return@async result.error
                        is FeatureResult.Success -> result.data?.let { metadata ->
                            return@async loadUserMetadata(metadata)
                        }
                    }
                    // Reached only when a success carries null data, so the FeatureResult itself
                    // is stored and the failure branch is taken.
                    result
                },
            )
            put(
                key = "profile",
                value = async {
                    // Declared outside the try so the timeout report can include it, which is null
                    // if the first wait timed out.
                    var user: User? = null
                    try {
                        // Each wait has its own 10-second limit, so this branch can take up to 20
                        // seconds.
                        user = withTimeout(10.seconds) { sessionClient.currentUser { this.id != 0 } }
                        val profileLogin = user.login
                        return@async withTimeout(10.seconds) { profileRepository.observeProfile(profileLogin).first() }
                    } catch (e: TimeoutCancellationException) {
                        // Only timeouts are caught; a null profile leaves the metadata's cover as
                        // it is.
                        ErrorReporter.logException(IllegalStateException("UserMetadata for $id, $login retrieving current user profile data occurred timeout. User=$user", e))
                        null
                    }
                },
            )
        }
        when (val metadata = module["metadata"]) {
            is UserMetadata -> {
                val profile = module["profile"] as? StaticProfilData
                var result = metadata
                if (profile != null) {
                    // For example, photos [a, b] gives a thumbnail from a.img300Url, while null or
                    // empty photos give null.
                    val profileThumbnail = profile.photos?.getOrNull(0)?.let {
                        Thumbnail(url = it.img300Url)
                    }
                    // Replaces the cover even when profileThumbnail is null.
                    result = metadata.copy(coverThumbnail = profileThumbnail)
                }
                Result.success(result)
            }
            else -> {
                val exception = module["metadata"] as? Exception
                Result.failure(exception ?: IllegalStateException("Something went wrong."))
            }
        }
    }

    /**
     * Runs on the IO dispatcher and copies star from a contact row with the same id, returning the
     * metadata unchanged if no row exists.
     */
    private suspend fun loadUserMetadata(metadata: UserMetadata): UserMetadata = withContext(Dispatchers.IO) {
        val database = AppDatabase(application)
        return@withContext database.contactDao().findById(metadata.id)?.let {
            metadata.copy(star = it.star)
        } ?: metadata
    }
}
