// Stand-in for the camera-streaming library's camera helper (no registry serves the library): the
// device camera through android.hardware.Camera for sizes and preview; no encoder exists here, so
// its encoder stand-in makes blank H.264 frames (size from the bitrate, a key frame every
// iFrameInterval seconds) and silent AAC frames, which the RTMP client publishes as FLV packets.
package streaming

import android.hardware.Camera
import android.view.SurfaceView
import camera.CameraUtils.Facing
import codec.PayloadCodec
import connection.StreamListener
import flv.FlvPacket
import flv.PacketType
import java.io.ByteArrayOutputStream
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import rtmp.RtmpClient

class CameraHelper(private val surfaceView: SurfaceView, private val listener: StreamListener) {
    private var camera: Camera? = null
    @Volatile private var client: RtmpClient? = null
    @Volatile private var encoder: ScheduledExecutorService? = null
    private var fps = 20
    private var bitrate = 1_200_000
    private var iFrameInterval = 2
    /** A muted microphone still sends (silent) frames, as here the microphone stand-in always does. */
    private var audioMuted = false

    val resolutionsBack: List<Camera.Size>? get() = sizes(Facing.BACK)
    val resolutionsFront: List<Camera.Size>? get() = sizes(Facing.FRONT)

    fun isOnPreview(): Boolean = camera != null
    fun isStreaming(): Boolean = client != null
    /** Local recording is not part of the stand-in: nothing starts one. */
    fun isRecording(): Boolean = false
    fun stopRecord() {}

    private fun cameraId(facing: Facing): Int {
        val wanted = if (facing == Facing.FRONT) Camera.CameraInfo.CAMERA_FACING_FRONT else Camera.CameraInfo.CAMERA_FACING_BACK
        val info = Camera.CameraInfo()
        return (0 until Camera.getNumberOfCameras()).firstOrNull { Camera.getCameraInfo(it, info); info.facing == wanted } ?: 0
    }

    private fun sizes(facing: Facing): List<Camera.Size>? {
        val device = Camera.open(cameraId(facing))
        try {
            return device.parameters.supportedPreviewSizes
        } finally {
            device.release()
        }
    }

    fun startPreview(facing: Facing, width: Int, height: Int, fps: Int, rotation: Int) {
        stopPreview()
        val device = Camera.open(cameraId(facing))
        device.parameters = device.parameters.apply { setPreviewSize(width, height) }
        device.setDisplayOrientation(rotation)
        device.setPreviewDisplay(surfaceView.holder)
        device.startPreview()
        camera = device
        this.fps = fps
    }

    fun stopPreview() {
        camera?.run { stopPreview(); release() }
        camera = null
    }

    fun prepareVideo(width: Int, height: Int, fps: Int, bitrate: Int, iFrameInterval: Int, rotation: Int,
                     avcProfile: Int, avcProfileLevel: Int): Boolean {
        this.fps = fps
        this.bitrate = bitrate
        this.iFrameInterval = iFrameInterval
        return true
    }

    /** AAC-LC, 44.1 kHz stereo. */
    fun prepareAudio(): Boolean = true

    fun enableAudio() { audioMuted = false }
    fun disableAudio() { audioMuted = true }

    fun startStream(url: String) {
        if (client != null) return
        listener.onRtmpUrl(url)
        client = RtmpClient(listener, ::startEncoder).also { it.connect(url) }
    }

    fun stopStream() {
        encoder?.shutdownNow()
        encoder = null
        val running = client ?: return
        client = null
        running.close()
        listener.onDisconnected()
    }

    /** Sends the decoder configurations, then one video and one audio frame each 1/fps second. */
    private fun startEncoder(client: RtmpClient) {
        if (this.client !== client) return
        val start = System.nanoTime()
        val sps = byteArrayOf(0x67, 0x42, 0xC0.toByte(), 0x1F)
        val pps = byteArrayOf(0x68, 0xCE.toByte(), 0x3C, 0x80.toByte())
        client.send(packet(PacketType.VIDEO, 0, byteArrayOf(0x17, 0, 0, 0, 0, 1, 0x42, 0xC0.toByte(), 0x1F, 0xFF.toByte(),
            0xE1.toByte(), 0, sps.size.toByte()) + sps + byteArrayOf(1, 0, pps.size.toByte()) + pps))
        client.send(packet(PacketType.AUDIO, 0, byteArrayOf(0xAF.toByte(), 0, 0x12, 0x10)))
        var frame = 0
        encoder = Executors.newSingleThreadScheduledExecutor().apply {
            scheduleAtFixedRate({
                val time = (System.nanoTime() - start) / 1_000_000
                val key = frame++ % (fps * iFrameInterval) == 0
                val nal = ByteArray(maxOf(16, bitrate / 8 / fps)).also { it[0] = if (key) 0x65 else 0x41 }
                val video = ByteArrayOutputStream()
                video.write(byteArrayOf(if (key) 0x17 else 0x27, 1, 0, 0, 0))
                PayloadCodec.writeUInt32(video, nal.size)
                video.write(nal)
                client.send(packet(PacketType.VIDEO, time, video.toByteArray()))
                client.send(packet(PacketType.AUDIO, time, byteArrayOf(0xAF.toByte(), 1, 0x21, 0x10, 0x04, 0x60, 0x8C.toByte(), 0x1C)))
            }, 0, 1000L / fps, TimeUnit.MILLISECONDS)
        }
    }

    private fun packet(type: PacketType, time: Long, data: ByteArray) = FlvPacket(data, time, data.size, type)
}
