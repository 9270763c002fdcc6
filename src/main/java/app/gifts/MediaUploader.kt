/*
 * Uploads a compressed photo for a message on the IO dispatcher and writes percentage progress
 * into the shared state flow as bytes are sent. The photo bytes are wrapped in a
 * progress-reporting body and sent as a multipart part named image, with 30000L passed to
 * networkCallImpl. The outcome becomes Result.Successful, carrying the server timestamp and
 * message, or Result.Failed. Any exception thrown along the way is caught and returned as a
 * failure, including the one raised when compression yields null.
 */
package app.gifts

import chat.PhotoSyncReceiver
import app.feature.FeatureResult
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import pl.fenrira.core.extensions.networkCallImpl
import pl.fenrira.core.utils.interfaces.ApiService
import app.upload.ProgressRequestBody

class MediaUploader(
    private val api: ApiService,
    private val onProgress: MutableStateFlow<Int>
) : UploadGateway {
    override suspend fun upload(messageId: Int, image: Image): Result {
        return withContext(Dispatchers.IO) {
            try {
                val bytes = PhotoSyncReceiver.compressPhoto(image.path)!!
                val mediaType = "application/octet-stream".toMediaType()
                // Turns byte counts into a rounded percentage: for example, 512 sent of 2048 gives
                // 25.0f, and 25 is published to the flow.
                val progressListener: (Long, Long) -> Unit = { transferredBytes: Long, totalBytes: Long ->
                    val progress = transferredBytes.toFloat() / totalBytes * 100.0f
                    onProgress.value = progress.roundToInt()
                }

                val requestBody = ProgressRequestBody.create(
                    bytes.toRequestBody(mediaType)
                ) { _, sent, total -> progressListener(sent, total) }

                val response = networkCallImpl(
                    {
                        val part = MultipartBody.Part.createFormData("image", "image.jpg", requestBody)
                        api.sendImage(messageId, part)
                    },
                    30000L
                ) {
                    // Requires the response's result field to be non-null before it is handed back
                    // as the call's data.
                    requireNotNull(it.result)
                }

                // Only a success that carries data returns early. A success with null data falls
                // through to the checks below, and a null message inside the data throws and ends
                // in the catch.
                if (response is FeatureResult.Success) {
                    response.data?.let {
                        return@withContext Result.Successful(it.timestamp, it.message!!)
                    }
                }

                // Any state other than a successful result with data or an error
                if (response !is FeatureResult.Error) {
                    // This throw is caught by the catch below, so such states still end as
                    // Result.Failed, carrying this exception.
                    throw NoSuchElementException()
                }

                Result.Failed(response.error)
            } catch (exception: Exception) {
                Result.Failed(exception)
            }
        }
    }
}
