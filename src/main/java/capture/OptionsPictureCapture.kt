package capture

import pl.fenrira.core.media.camera.CameraConfig

/** A PictureCapture whose camera can be set up before the next picture. */
interface OptionsPictureCapture : PictureCapture {
    fun applyOptions(options: PictureOptions)

    /** Camera and flash for the next picture; null keeps the saved choice. */
    data class PictureOptions(
        val cameraSelector: CameraConfig.CameraSelector? = null,
        val flashMode: CameraConfig.FlashMode? = null,
    )
}
