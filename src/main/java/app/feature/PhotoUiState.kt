/*
 * Holds the photo list and the selection and position state for a photo screen.
 */
package app.feature

data class PhotoUiState(
    val photos: List<Any>,
    val selectedPhotoId: Int = 0,
    val selectedPhotoIndex: Int = -1,
    val currentPosition: Int = 0,
    val positionOverflow: Boolean? = null,
    val range: IntRange = 0..0,
    val currentPhoto: PhotoItem? = null
)
