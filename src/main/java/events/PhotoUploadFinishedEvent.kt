package events

/** A gallery upload batch ended: uploaded and failed file counts, and the last photo error code. */
class PhotoUploadFinishedEvent(val uploaded: Int, val failed: Int, val errorCode: String?)
