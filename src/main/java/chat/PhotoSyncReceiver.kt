/*
 * Turns a photo file into JPEG bytes: it decodes the file within 2048 pixels a side, scales it
 * down if it is still larger, applies the EXIF rotation, then compresses. The task's execute only
 * releases the running lock registered under this class name.
 */
package chat

import android.graphics.Bitmap
import android.os.Bundle
import androidx.exifinterface.media.ExifInterface
import app.retry.RetryTask
import java.io.ByteArrayOutputStream
import java.io.IOException
import pl.fenrira.core.features.SyncLocalBroadcastReceiver
import pl.fenrira.core.loaders.PhotosLoader
import pl.fenrira.core.utils.ErrorChannel
import pl.fenrira.core.utils.ErrorReporter
import pl.fenrira.core.utils.consumeIfPresent

class PhotoSyncReceiver : RetryTask() {

    override fun execute(bundle: Bundle?) {
        SyncLocalBroadcastReceiver.clearRunningLock(PhotoSyncReceiver::class.java.name)
    }

    companion object {

        fun compressPhoto(fileName: String): ByteArray? {
            val maxDimension = 2048
            var rotation = 0
            // If the orientation can't be read, rotation stays 0, which matches none of the rotate
            // cases below, so the photo is not rotated.
            try {
                rotation = ExifInterface(fileName).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
            } catch (exception: IOException) {
                // ignore
            }

            val errors = ErrorChannel()
            val bitmap = PhotosLoader.decodeSampled(
                fileName,
                maxDimension,
                maxDimension,
                errors
            ) ?: run {
                // When decoding fails, any captured error is reported and the caller gets null.
                errors.consumeIfPresent {
                    ErrorReporter.report(IllegalStateException("Error while decoding file", it))
                }
                return null
            }
            val width = bitmap.width
            val height = bitmap.height
            var resizedBitmap: Bitmap? = bitmap
            if (height > maxDimension || width > maxDimension) {
                val newWidth: Int
                val newHeight: Int
                // The longer side becomes 2048 and the other side keeps the ratio using integer
                // math, so 4000x3000 gives 2048x1536. Square images take the else branch.
                if (width > height) {
                    newWidth = maxDimension
                    newHeight = height * newWidth / width
                } else {
                    newHeight = maxDimension
                    newWidth = width * newHeight / height
                }
                resizedBitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, false)
                if (resizedBitmap == null) {
                    return null
                }
            }

            // Rotation runs after scaling, so it works on the smaller bitmap.
            if (rotation == ExifInterface.ORIENTATION_ROTATE_180) {
                resizedBitmap = PhotosLoader.rotateBitmap(resizedBitmap, 180f)
            } else if (rotation == ExifInterface.ORIENTATION_ROTATE_90) {
                resizedBitmap = PhotosLoader.rotateBitmap(resizedBitmap, 90f)
            } else if (rotation == ExifInterface.ORIENTATION_ROTATE_270) {
                resizedBitmap = PhotosLoader.rotateBitmap(resizedBitmap, 270f)
            }
            val outStream = ByteArrayOutputStream()
            resizedBitmap!!.compress(Bitmap.CompressFormat.JPEG, 99, outStream)
            val compressedImage = outStream.toByteArray()
            // The bitmap is recycled after compressing, since only the byte array is returned.
            resizedBitmap.recycle()
            return compressedImage
        }
    }
}
