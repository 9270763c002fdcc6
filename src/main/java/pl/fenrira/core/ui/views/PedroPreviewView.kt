/*
 * Hosts a camera preview surface whose box follows the camera's aspect ratio. It creates its
 * camera controller lazily and fans stream connection events out to every registered listener. A
 * frame callback must be stored through updateFacingAndCallback before startPreview does anything.
 * Later changes to facing or callback reopen the controller and restore preview, mute and any
 * active recording. The view is its own recording listener: errors are logged and reported, and
 * the last file URL is kept for restarting a recording.
 */
package pl.fenrira.core.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.SurfaceView
import android.widget.FrameLayout
import connection.StreamListener
import logging.Logger2
import pl.fenrira.core.ui.CameraStreamer
import pl.fenrira.core.ui.interfaces.CameraController
import pl.fenrira.core.ui.interfaces.CameraController.CameraFacing
import pl.fenrira.core.ui.interfaces.CameraController.RecordingListener
import pl.fenrira.core.ui.interfaces.CameraController.VideoQuality
import pl.fenrira.core.utils.ErrorReporter

internal class PedroPreviewView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AspectRatioBox(context, attrs, defStyleAttr), RecordingListener {

    /**
     * Attached at index 0 in init, so it sits beneath any other child of the box.
     */
    private val surfaceView: SurfaceView = SurfaceView(context)
    private var player: CameraController? = null
    private val checkerList = ConnectCheckerList()
    private var facing = CameraFacing.Back
    private var frameCallback: VideoQuality? = null
    private var muteRequested = false
    /**
     * Holds the last URL delivered through onFileReady. updateFacingAndCallback reuses it to
     * restart a recording after reopening the camera.
     */
    private var url: String? = null

    init {
        attachViewToParent(surfaceView, 0, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
    }

    override fun onError(err: Throwable) {
        logging.Logger2.error(err)
        ErrorReporter.report(PedroException("Error pedro", err))
    }

    override fun onFileReady(url: String) {
        this.url = url
    }

    override fun onProgress(facing: CameraFacing, width: Int, height: Int, rotation: Float) {
        logging.Logger2.info("onPreview: $width, $height, $rotation")
        // For example, 1280 by 720 gives about 1.78. Layout is requested only when the ratio
        // changes, so repeated frames of the same size trigger no relayout.
        val ratio = width.toFloat() / height
        if (aspectRatio != ratio) {
            aspectRatio = ratio
            invalidate()
            requestLayout()
        }
    }

    fun addConnectChecker(connectChecker: StreamListener) {
        checkerList.addChecker(connectChecker)
    }

    fun release() {
        player?.close()
    }

    fun startPreview() {
        // Nothing happens until a frame callback is stored. The controller is created on the first
        // call that gets past this check and is reused afterwards.
        val callback = frameCallback ?: return
        if (this.player == null) {
            this.player = CameraStreamer(surfaceView, checkerList)
        }
        val player = this.player
        player?.open(facing, this) { _ ->
            callback
        }
        player?.setMuted(muteRequested)
    }

    /**
     * The value is also copied to muteRequested. That way it is kept until a controller exists and
     * is reapplied after each open.
     */
    var mute: Boolean = muteRequested
        set(value) {
            field = value
            muteRequested = value
            player?.setMuted(value)
        }

    fun startStream(url: String) {
        player?.startRecording(url, this)
    }

    fun stopStream() {
        player?.stopPreview()
    }

    fun pauseStream() {
        player?.startPreview()
    }

    fun updateFacingAndCallback(newFacing: CameraFacing?, newCallback: VideoQuality?): Boolean {
        // Returns false when nothing is given, when both values match the current ones, or when no
        // callback is given and none is stored. With no controller yet, the values are only stored
        // and true is returned. For example, passing only a new facing keeps the stored callback.
        if (newFacing == null && newCallback == null) return false
        if (facing == newFacing && frameCallback == newCallback) return false
        val facing = newFacing ?: this.facing
        val callback = newCallback ?: this.frameCallback ?: return false
        val player = this.player ?: run {
            this.facing = facing
            this.frameCallback = callback
            return true
        }

        val wasRecording = player.isRecording
        val wasPreviewing = player.isPreviewing

        // Captured before the controller is reopened, so the recording restarts on the same URL
        // with the new facing and callback.
        val url = this.url
        if (wasRecording) {
            player.startPreview()
        }
        if (wasPreviewing) {
            player.stopPreview()
            player.open(facing, this) {
                callback
            }
            player.setMuted(muteRequested)
        }
        this.facing = facing
        this.frameCallback = callback
        if (wasRecording && url != null) {
            player.startRecording(url, this)
            this.url = url
        }
        return true
    }

    private class ConnectCheckerList : StreamListener {

        private val checkers: MutableList<StreamListener> = mutableListOf()

        fun addChecker(connectChecker: StreamListener) {
            // Inserting at index 0 makes the most recently added listener receive each event
            // first.
            checkers.add(0, connectChecker)
        }

        override fun onConnected() {
            checkers.forEach { it.onConnected() }
        }

        override fun onDisconnected() {
            checkers.forEach { it.onDisconnected() }
        }

        override fun onStreamError(reason: String) {
            checkers.forEach { it.onStreamError(reason) }
        }

        override fun onRtmpUrl(rtmpUrl: String) {
            // Not forwarded to the registered checkers
        }

        override fun onPause() {
            checkers.forEach { it.onPause() }
        }

        override fun onResume() {
            checkers.forEach { it.onResume() }
        }

        override fun setDelay(videoBitRateKbs: Long) {
            checkers.forEach { it.setDelay(videoBitRateKbs) }
        }
    }

    private class PedroException(message: String, cause: Throwable) : IllegalStateException(message, cause)
}
