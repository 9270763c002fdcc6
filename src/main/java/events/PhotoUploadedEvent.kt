package events

/** The last photo of an upload reached the server: count of maxCount photos are up; provider names where they came from. */
class PhotoUploadedEvent(val count: Int, val maxCount: Int, val provider: String?)
