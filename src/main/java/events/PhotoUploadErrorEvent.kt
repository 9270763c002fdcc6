package events

/** A gallery upload could not start; code tells why (0: no files given). */
class PhotoUploadErrorEvent(val code: Int)
