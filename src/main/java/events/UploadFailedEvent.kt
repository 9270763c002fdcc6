package events

/** An upload request failed; requestId names the request. */
class UploadFailedEvent(val requestId: Int)
