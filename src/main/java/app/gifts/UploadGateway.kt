package app.gifts

/** Sends a photo of a chat message. */
interface UploadGateway {
    suspend fun upload(messageId: Int, image: Image): Result
}
