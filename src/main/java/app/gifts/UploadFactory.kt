package app.gifts

/** Sends a video of a chat message; the result can be cancelled while it runs. */
interface UploadFactory {
    suspend fun upload(fromId: Int, video: Video): Result
}
