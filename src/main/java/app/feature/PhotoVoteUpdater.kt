package app.feature

import pl.fenrira.core.models.Photo
import pl.fenrira.core.models.StaticProfilData

/**
 * Marks the photo as voted and replaces its copy in the profile's photo list.
 */
internal class PhotoVoteUpdater(
    private val photo: Photo,
) {
    fun updateVote(profile: StaticProfilData) {
        // The match is by id, so the incoming photo replaces an equal-id entry even if it is
        // another instance.
        val index = profile.photos.indexOfFirst { it.id == photo.id }
        if (index != -1) {
            // When no photo matches, the vote stays unset and the list is left unchanged.
            photo.myVote = 1
            profile.photos.set(index, photo)
        }
    }
}
