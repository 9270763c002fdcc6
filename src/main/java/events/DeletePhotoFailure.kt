package events

/** Posted by DeletePhotoTask when deleting failed; message is the server's explanation or a generic one. */
class DeletePhotoFailure(@JvmField val message: String?)
