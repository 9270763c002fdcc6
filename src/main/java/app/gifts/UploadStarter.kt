package app.gifts

/** Starts sending a voice message to a chat. */
interface UploadStarter {
    suspend fun startUpload(chatId: Int, descriptor: AudioDescriptor): Result
}
