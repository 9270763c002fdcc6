package events

/** Mutes or unmutes the profile video of the photo with this id. */
data class ProfileVideoAudioEvent(val photoId: Int, val isMuted: Boolean)
