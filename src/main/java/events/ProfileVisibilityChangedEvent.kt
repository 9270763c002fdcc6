package events

/** The ids of the profile photos now on screen; videos of other photos stop playing. */
data class ProfileVisibilityChangedEvent(val visiblePhotoIds: Collection<Int>)
