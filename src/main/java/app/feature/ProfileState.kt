package app.feature

import pl.fenrira.core.models.Photo

/**
 * The profile's photo list as ProfileViewModel keeps it: the photos, the chosen position and the
 * selected photo.
 */
data class ProfileState(
    val photos: List<Photo>,
    val position: Int = 0,
    val selectedPhoto: PhotoItem? = null,
) {
    val total: Int get() = photos.size
}
