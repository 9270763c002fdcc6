package events

/** How far the upload of the file at filePath has got, in percent. */
class UploadProgressEvent(val filePath: String?, val percentage: Int)
