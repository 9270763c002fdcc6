/*
 * Loads a user's photos from the repository flow and exposes them as state with a one-time scroll
 * target. State starts as loading, and init collects observeProfile for the whole life of the view
 * model. Each usable profile publishes its photo list together with the index of selectedPhotoId.
 * Once the view has scrolled, it calls markSelectionScrolled, and every later emission then
 * reports -1. provideFactory adapts the injected ViewModelFactory to ViewModelProvider.Factory.
 */
package fragment

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import app.comments.FeatureRepository

class PhotoGalleryViewModel(
    profileRepository: FeatureRepository,
    val userLogin: String,
    val selectedPhotoId: Int?
) : ViewModel() {

    /**
     * Starting with isLoading true makes the dialog ignore the state until the first profile
     * arrives.
     */
    private val mutableState = MutableStateFlow(
        PhotoGalleryUiState(
            isLoading = true,
            selectedPhotoId = selectedPhotoId
        )
    )
    val state = mutableState.asStateFlow()

    /**
     * Written only by markSelectionScrolled and read in the collector, so later profile updates
     * keep their index at -1.
     */
    private var selectionScrolled = false

    init {
        viewModelScope.launch {
            profileRepository.observeProfile(userLogin)
                .collect { profileData ->
                    if (profileData.id == 0) return@collect

                    val photos = profileData.photos
                    // A null list ends loading, while the previous selectedPhotoIndex is left as
                    // it was.
                    if (photos == null) {
                        mutableState.update {
                            it.copy(
                                isLoading = false,
                                photoList = null
                            )
                        }
                        return@collect
                    }

                    // For example, photo ids [5, 9, 12] with selectedPhotoId 9 give index 1. An id
                    // of 7 gives -1 through indexOfFirst.
                    val selectedIndex = if (selectionScrolled || selectedPhotoId == null) -1
                    else photos.indexOfFirst { it.id == selectedPhotoId }

                    mutableState.update {
                        it.copy(
                            isLoading = false,
                            photoList = photos,
                            selectedPhotoIndex = selectedIndex
                        )
                    }
                }
        }
    }

    fun markSelectionScrolled() {
        selectionScrolled = true
        mutableState.update { it.copy(selectedPhotoIndex = -1) }
    }

    interface ViewModelFactory {

        fun create(userLogin: String, selectedPhotoId: Int?): PhotoGalleryViewModel
    }

    companion object
    {
        fun provideFactory(
            factory: ViewModelFactory,
            userLogin: String,
            selectedPhotoId: Int?
        ): ViewModelProvider.Factory {

            return object : ViewModelProvider.Factory {

                /**
                 * modelClass.cast throws ClassCastException if any class other than
                 * PhotoGalleryViewModel is requested.
                 */
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>) =
                    modelClass.cast(factory.create(userLogin, selectedPhotoId)) as T
            }
        }
    }
}
