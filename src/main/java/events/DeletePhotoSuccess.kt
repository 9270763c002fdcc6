package events

/** Posted by DeletePhotoTask when the server confirmed the photo was deleted. */
class DeletePhotoSuccess
