/*
 * Describes a capture request: either a picture with a JPEG quality or a video with a duration and
 * quality, plus the lens, the flash mode and what happens after capture. AndroidCameraConfig
 * stores these enums by ordinal, so their order is part of the parcel format.
 */
package pl.fenrira.core.media.camera

import kotlin.time.Duration

data class CameraConfig(val output: Output,
                        val cameraSelector: CameraSelector,
                        val flashMode: FlashMode,
                        val next: NextAction) {

    /**
     * outputType is computed once from output at construction, and copy() computes it again for
     * the new output.
     */
    val outputType = output.type

    enum class OutputType {
        Picture,
        Video
    }

    sealed interface Output {

        val type: OutputType

        data class Picture(
                val jpegQuality: Int) : Output {

            override val type = OutputType.Picture
        }

        data class Video(
                val duration: Duration,
                val quality: Int
        ) : Output {

            override val type = OutputType.Video
        }
    }

    enum class FlashMode {
        Disabled,
        Enabled,
        Auto
    }

    enum class CameraSelector {
        Front,
        Back
    }

    enum class NextAction {
        Close,
        Preview
    }
}
