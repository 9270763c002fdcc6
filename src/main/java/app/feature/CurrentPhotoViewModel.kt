/*
 * Exposes one photo from an owner's profile. The repository's profile stream is shared as a
 * StateFlow seeded with a bare profile for the login, and currentPhoto waits on that flow until a
 * photo with photoId appears. The class also keeps a profile LiveData and a photo state that
 * starts at Loading.
 */
package app.feature

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope
import app.comments.FeatureRepository
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.stateIn
import pl.fenrira.core.models.Photo
import pl.fenrira.core.models.StaticProfilData
import pl.fenrira.core.utils.UIResponseState

class CurrentPhotoViewModel(
    profileRepository: FeatureRepository,
    val photoId: Int,
    private val ownerLogin: String
) : ViewModel() {

    /**
     * With no stop timeout, WhileSubscribed stops the upstream as soon as the last collector goes
     * away, and the seed value is what new collectors see first.
     */
    private val profileFlow =
        profileRepository.observeProfile(ownerLogin).stateIn(
            scope = viewModelScope,
            initialValue = StaticProfilData(ownerLogin),
            started = SharingStarted.WhileSubscribed()
        )

    val currentPhoto: LiveData<Photo> = liveData {
        try {
            // first stops at the first profile that contains the photo and emits it once, so later
            // profile updates do not reach currentPhoto.
            profileFlow.first { staticData ->
                with(staticData) {
                    val photo = photos.firstOrNull { it.id == photoId } ?: return@first false
                    emit(photo)
                    true
                }
            }
        } catch (e: Exception) {
            // Cancellation is rethrown so the coroutine can end properly. Any other error leaves
            // currentPhoto without a value.
            if (e is CancellationException) throw e
        }
    }
    private val profileData: LiveData<StaticProfilData> =
        profileFlow.asLiveData(viewModelScope.coroutineContext)

    val photoState = MutableLiveData<UIResponseState>(UIResponseState.Loading)


    interface AssistedFactory {
        fun create(
            photoId: Int,
            profileId: String
        ): CurrentPhotoViewModel
    }
}
