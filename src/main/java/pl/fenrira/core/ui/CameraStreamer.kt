/*
 * Drives a device camera through CameraHelper for preview and live streaming, and tracks its own
 * lifecycle in a private CameraState. A caller first opens the camera with a facing and a
 * QualitySelector, which picks a resolution and starts the preview. startRecording then streams to
 * a URL using the quality saved in the Preview state. stopPreview resets the state to NotStarted
 * and close sets Closed, after which open, setMuted and startRecording return without doing
 * anything. The instance passes itself to CameraHelper and forwards each StreamListener callback
 * unchanged to delegate.
 */
package pl.fenrira.core.ui

import android.content.Context
import android.hardware.Camera
import android.view.SurfaceView
import camera.CameraUtils
import camera.CameraUtils.Facing
import connection.StreamListener
import logging.Logger2
import pl.fenrira.core.ui.interfaces.CameraController
import pl.fenrira.core.ui.interfaces.CameraController.CameraFacing
import pl.fenrira.core.ui.interfaces.CameraController.VideoQuality as Quality
import pl.fenrira.core.ui.interfaces.CameraController.QualitySelector
import pl.fenrira.core.ui.interfaces.CameraController.RecordingListener
import pl.fenrira.core.utils.BitrateUtils
import pl.fenrira.core.utils.ErrorHandler
import streaming.CameraHelper
import kotlin.math.abs

class CameraStreamer(
    surfaceView: SurfaceView,
    private val delegate: StreamListener,
) : CameraController, StreamListener {
    private val context: Context = surfaceView.context
    private val cameraHelper: CameraHelper = CameraHelper(surfaceView, this)
    /**
     * Only open moves this to Preview, and only after a successful start; stopPreview and close
     * overwrite it even when the helper throws.
     */
    private var state: CameraState = CameraState.NotStarted

    private val isClosed: Boolean
        get() = state is CameraState.Closed

    // Maps a preset to the camera resolution that best matches it.
    private fun chooseQuality(
        target: Quality.PresetQuality,
        resolutions: List<Camera.Size>,
    ): Quality.StrictQuality {
        // Highest and Lowest compare width only, while any other preset takes the size whose
        // height is nearest its own. For example, a 720 target among 1920x1080, 1280x720 and
        // 640x480 picks 1280x720 (distance 0). On ties the first size in list order wins, and an
        // empty list makes maxBy or minBy throw.
        val size = when (target) {
            Quality.PresetQuality.Highest -> resolutions.maxBy { it.width }
            Quality.PresetQuality.Lowest -> resolutions.minBy { it.width }
            else -> resolutions.minBy { abs(it.height - target.height) }
        }
        // The frame rate comes from the preset, not the camera, and the bitrate is recomputed for
        // the chosen size at that rate.
        val quality = Quality.StrictQuality(
            size.width,
            size.height,
            target.fps,
            BitrateUtils.calculateBitrate(size.width, size.height, target.fps, 2),
        )
        Logger2.d(
            """
            Quality map: $target -> $quality
            Options: ${resolutions.joinToString { "${it.width}/${it.height}" }}
            """.trimIndent()
        )
        return quality
    }

    private fun tryStartPreview(
        facing: Facing,
        quality: Quality.StrictQuality,
        onError: ErrorHandler,
    ): Boolean {
        Logger2.d(
            """
            startPreviewInternal($facing, $quality)
            isOnPreview=${cameraHelper.isOnPreview()}
            isStreaming=${cameraHelper.isStreaming()}
            isRecording=${cameraHelper.isRecording()}
            """.trimIndent()
        )
        try {
            cameraHelper.startPreview(
                facing,
                quality.width,
                quality.height,
                quality.fps.toInt(),
                CameraUtils.getRotation(context)
            )
        } catch (e: Exception) {
            // A failure is reported through onError and returned as false, so open leaves the
            // state unchanged.
            onError.handle(e)
            return false
        }
        return true
    }

    /**
     * Reports the helper's streaming flag, so recording here means streaming to a URL.
     */
    override fun isRecording(): Boolean = cameraHelper.isStreaming()

    override fun isPreviewing(): Boolean = cameraHelper.isOnPreview()

    override fun open(
        facing: CameraFacing,
        listener: RecordingListener,
        qualityControl: QualitySelector
    ) {
        // Does nothing once closed, or while a preview or stream is already running, so a second
        // open needs stopPreview first.
        if (isClosed) return
        if (isPreviewing) return
        if (isRecording) return
        val nativeFacing = when (facing) {
            CameraFacing.Front -> Facing.FRONT
            else -> Facing.BACK
        }
        // The !! throws if the helper has no resolution list for that side.
        val resolutions = when (nativeFacing) {
            Facing.FRONT -> cameraHelper.resolutionsFront
            else -> cameraHelper.resolutionsBack
        }!!
        // Every option offered to the selector is fixed at 20 fps, with a bitrate computed for
        // that size and rate.
        val options = resolutions.map { res ->
            Quality.StrictQuality(
                res.width,
                res.height,
                20f,
                BitrateUtils.calculateBitrate(res.width, res.height, 20f, 2),
            )
        }
        // The selector may answer with a preset, which chooseQuality maps using the preset's own
        // fps. Any other answer must already be a StrictQuality or the cast throws.
        val quality = when (val result = qualityControl.select(options)) {
            is Quality.PresetQuality -> chooseQuality(result, resolutions)
            else -> result
        } as Quality.StrictQuality
        val started = tryStartPreview(nativeFacing, quality) { ex -> listener.onError(ex) }
        // On failure the listener has already received the error through tryStartPreview.
        if (started) {
            state = CameraState.Preview(facing, quality)
            listener.onProgress(facing, quality.width, quality.height, quality.fps)
        }
    }

    override fun startPreview() {
        try {
            cameraHelper.stopStream()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun stopPreview() {
        try {
            cameraHelper.stopPreview()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // Runs in finally, so the state is reset even if stopping the helper throws.
            this.state = CameraState.NotStarted
        }
    }

    override fun close() {
        try {
            // These run in order inside one try, so an exception from stopStream skips stopRecord
            // and stopPreview; the state still becomes Closed.
            cameraHelper.stopStream()
            cameraHelper.stopRecord()
            cameraHelper.stopPreview()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            this.state = CameraState.Closed
        }
    }

    override fun onPause() = delegate.onPause()

    override fun onResume() = delegate.onResume()

    override fun setDelay(delay: Long) = delegate.setDelay(delay)

    override fun setMuted(muted: Boolean) {
        if (isClosed) return
        if (muted) cameraHelper.disableAudio()
        else cameraHelper.enableAudio()
    }

    override fun startRecording(url: String, listener: RecordingListener) {
        if (isClosed) return
        if (isRecording) return
        if (!isPreviewing) return
        // The Preview state carries the quality that open chose, so the stream is encoded at the
        // same size and fps as the preview.
        val state = state as? CameraState.Preview ?: return
        try {
            cameraHelper.prepareVideo(
                state.quality.width,
                state.quality.height,
                state.quality.fps.toInt(),
                state.quality.bitrate,
                2,
                CameraUtils.getRotation(context),
                1,
                512
            )
            cameraHelper.prepareAudio()
            cameraHelper.startStream(url)
            // Called right after startStream returns, with the same URL.
            listener.onFileReady(url)
        } catch (e: Exception) {
            e.printStackTrace()
            // Errors from preparing or starting the stream are printed and passed to the listener,
            // and the state is not changed.
            listener.onError(e)
        }
    }

    /**
     * These callbacks, like onPause, onResume and setDelay above, go to delegate unchanged.
     */
    override fun onStreamError(reason: String) = delegate.onStreamError(reason)

    override fun onRtmpUrl(rtmpUrl: String) = delegate.onRtmpUrl(rtmpUrl)

    override fun onConnected() = delegate.onConnected()

    override fun onDisconnected() = delegate.onDisconnected()

    /**
     * NotStarted is the initial state. Only Preview holds data: the facing and the quality that
     * startRecording reuses.
     */
    private sealed interface CameraState {
        data object NotStarted : CameraState
        data object Closed : CameraState
        data class Preview(
            val facing: CameraFacing,
            val quality: Quality.StrictQuality,
        ) : CameraState
    }
}
