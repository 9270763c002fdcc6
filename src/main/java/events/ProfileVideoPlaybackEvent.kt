package events

/** Starts or pauses the profile video of the photo with this id. */
data class ProfileVideoPlaybackEvent(val photoId: Int, val isPlaying: Boolean)
