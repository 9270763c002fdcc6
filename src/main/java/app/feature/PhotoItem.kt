package app.feature

import pl.fenrira.core.models.Photo

/** The selected page of the profile pager: its photo, or none when a stream is shown. */
data class PhotoItem(val photo: Photo?) {
    val id: Int get() = photo?.id ?: 0
}
