/*
 * Immutable snapshot rendered by the dialog; selectedPhotoIndex -1 means no scroll.
 */
package fragment

import pl.fenrira.core.models.Photo

data class PhotoGalleryUiState(
    val isLoading: Boolean = false,
    val photoList: List<Photo>? = null,
    val selectedPhotoId: Int? = null,
    val selectedPhotoIndex: Int = -1
)
