/*
 * Implements VideoCapture in the activity's lifecycle scope: an "mp4" file is created on the IO
 * dispatcher, a camera fragment is shown that records for durationMillis, and the coroutine waits
 * for a result under "image_request" before dismissing the fragment and passing the file to
 * onFile. Saved camera settings override the front-camera, flash-disabled defaults. The job's
 * completion handler reports onError for every outcome, with null on success or cancellation and
 * the throwable otherwise.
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
import kotlin.time.Duration.Companion.milliseconds
import logging.Logger2
import pl.fenrira.core.media.camera.CameraConfig
import pl.fenrira.core.media.camera.CameraFragment
import pl.fenrira.core.utils.interfaces.FileFactory

class VideoCapturer(private val activity: FragmentActivity) : VideoCapture {
    override fun captureVideo(
        fileFactory: FileFactory,
        durationMillis: Long,
        callback: VideoCapture.Callback
    ) {
        activity.lifecycleScope.launch {
            val file = withContext(Dispatchers.IO) {
                try {
                    fileFactory.createFile("mp4")
                } catch (e: IOException) {
                    // A failed file creation is reported here, and the null result skips the rest;
                    // the completion handler then also sends onError(null).
                    callback.onError(e)
                    null
                }
            } ?: return@launch
            val fragmentManager = activity.supportFragmentManager
            val config = CameraFragment.loadConfig(activity, CameraConfig.OutputType.Video)
            val defaultConfig = CameraConfig(
                output = CameraConfig.Output.Video(durationMillis.milliseconds, 100),
                cameraSelector = config?.cameraSelector ?: CameraConfig.CameraSelector.Front,
                flashMode = config?.flashMode ?: CameraConfig.FlashMode.Disabled,
                next = CameraConfig.NextAction.Preview,
            )
            val fragment = CameraFragment.newInstance(config = defaultConfig).apply {
                setFileFactory(FileFactory.create(file))
            }
            fragment.show(fragmentManager, "capture_video")
            // Suspends until the camera screen posts a result under the request key; a cancelled
            // one ends the capture without a file.
            var cancelled = false
            suspendCancellableCoroutine<CameraFragment.Result?> { continuation ->
                continuation.invokeOnCancellation {
                    try {
                        // Clearing the listener on cancellation stops a late result from resuming
                        // a finished continuation, and failures here are swallowed.
                        fragmentManager.clearFragmentResultListener("image_request")
                    } catch (e: Exception) {

                    }
                }
                // Because the listener is bound to the activity as lifecycle owner, results are
                // delivered only while that activity is at least started.
                fragmentManager.setFragmentResultListener("image_request", activity) { _, bundle ->
                    val resultCode = bundle.getInt("resultCode", 0)
                    val data =
                        BundleCompat.getParcelable(bundle, "data", CameraFragment.Result::class.java)

                    Logger2.log("resultCode: $resultCode, data: $data")
                    // A missing resultCode defaults to 0, which equals RESULT_CANCELED, so it
                    // counts as a cancel.
                    cancelled = resultCode == Activity.RESULT_CANCELED

                    continuation.resume(data)
                }
            }
            // The fragment is closed even if state was already saved, then the file is handed over.
            fragment.dismissAllowingStateLoss()
            if (cancelled) throw CancellationException("Video capture cancelled")
            // Unlike picture capture, the result data is not used, and only the file is delivered.
            callback.onFile(file)
        }.invokeOnCompletion {
            // Cancellation, including the one thrown above, and normal completion both become
            // onError(null), while any other throwable is forwarded as is.
            if (it is CancellationException) {
                callback.onError(null)
            } else {
                callback.onError(it)
            }
        }
    }
}
