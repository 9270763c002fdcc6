/*
 * Matches only Photo entries by id in the profile flow's photo list, returning -1 when none
 * matches.
 */
package app.feature

import pl.fenrira.core.models.Photo

private class PhotoIndexCoroutine(private val profile: ProfileViewModel, private val photo: Photo) {
    suspend fun index(): Int {
        return this.profile.profileFlow.value.photos.indexOfFirst { it is Photo && it.id == photo.id }
    }
}
