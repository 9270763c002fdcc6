/*
 * Pairs a photo with its id and a voted flag, which is true when myVote is nonzero.
 */
package app.feature

import pl.fenrira.core.models.Photo

data class CurrentPhoto(
    val photo: Photo,
    val isVoted: Boolean = photo.myVote != 0,
    val id: Int = photo.id
)
