package events

/** The thumbnail of file number index of an upload request; kind names the file kind (photo, film) in the user's words. */
class ThumbnailEvent(val requestId: Int, val index: Int, val thumbnail: ByteArray?, val kind: String)
