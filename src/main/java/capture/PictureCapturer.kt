/*
 * Implements PictureCapture in the activity's lifecycle scope: a "jpg" file is created on the IO
 * dispatcher, a camera fragment set to picture output writes into it, and the coroutine suspends
 * until the fragment posts a result under the "image_request" key. The file and the result's
 * maxPlay value then go to onFile. When the job completes, onError is called for every outcome,
 * with null for success or cancellation and the throwable otherwise.
 */
package capture

import android.app.Activity
import androidx.core.os.BundleCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import java.io.IOException
import logging.Logger2
import pl.fenrira.core.media.camera.CameraConfig
import pl.fenrira.core.media.camera.CameraFragment
import pl.fenrira.core.utils.interfaces.FileFactory

class PictureCapturer(private val activity: FragmentActivity) : PictureCapture {
    override fun capturePicture(
        fileFactory: FileFactory,
        callback: PictureCapture.Callback
    ) {
        activity.lifecycleScope.launch {
            val file = withContext(Dispatchers.IO) {
                try {
                    fileFactory.createFile("jpg")
                } catch (e: IOException) {
                    // An IO failure is reported here, and the null result makes the coroutine
                    // return early, after which the completion handler still sends onError(null).
                    callback.onError(e)
                    null
                }
            } ?: return@launch
            val fragmentManager = activity.supportFragmentManager
            val rawConfig = CameraFragment.loadConfig(activity, CameraConfig.OutputType.Picture)
            // A saved camera selector and flash mode are reused when loadConfig returns a config;
            // otherwise the front camera and auto flash apply.
            val defaultConfig = CameraConfig(
                output = CameraConfig.Output.Picture(99),
                cameraSelector = rawConfig?.cameraSelector ?: CameraConfig.CameraSelector.Front,
                flashMode = rawConfig?.flashMode ?: CameraConfig.FlashMode.Auto,
                next = CameraConfig.NextAction.Preview,
            )
            val fragment = CameraFragment.newInstance(defaultConfig).apply {
                setFileFactory(FileFactory.create(file))
            }
            fragment.show(fragmentManager, "take_picture")
            var cancelled = false
            val data = suspendCancellableCoroutine<CameraFragment.Result?> { continuation ->
                continuation.invokeOnCancellation {
                    try {
                        // Removing the listener on cancellation keeps a later result from resuming
                        // a finished continuation, and any error from the removal is ignored.
                        fragmentManager.clearFragmentResultListener("image_request")
                    } catch (e: Exception) {

                    }
                }
                fragmentManager.setFragmentResultListener("image_request", activity) { _, bundle ->
                    val resultCode = bundle.getInt("resultCode", 0)
                    val data = BundleCompat.getParcelable(bundle, "data", CameraFragment.Result::class.java)

                    Logger2.log("resultCode: $resultCode, data: $data")
                    // RESULT_CANCELED is 0, which is also the default when the bundle lacks
                    // resultCode, so a missing code counts as cancelled.
                    cancelled = resultCode == Activity.RESULT_CANCELED

                    continuation.resume(data)
                }
            }
            fragment.dismissAllowingStateLoss()
            // Throwing CancellationException ends the job as cancelled, so no file is delivered
            // and the completion handler reports onError(null).
            if (cancelled) throw CancellationException("Picture capture cancelled")
            // A missing result gives a time of 0.
            callback.onFile(file, data?.maxPlay ?: 0)
        }.invokeOnCompletion {
            // This also runs on success, where the throwable is null, so onError(null) follows
            // every successful onFile.
            if (it is CancellationException) {
                callback.onError(null)
            } else {
                callback.onError(it)
            }
        }
    }

}
