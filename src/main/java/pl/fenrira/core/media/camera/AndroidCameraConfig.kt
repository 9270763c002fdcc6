/*
 * Carries a CameraConfig across Android parcels by flattening each enum to its ordinal and the
 * sealed output to a format code plus plain fields. fromCameraConfig builds this form from the
 * domain config, and toCameraConfig rebuilds the domain config by indexing each enum's values()
 * with the stored ordinal. writeToParcel writes the nested Output first and then the three ints,
 * and the creators read them back in that same order. Because ordinals are stored, the enum
 * declaration order in CameraConfig must be the same when a parcel is written and when it is read.
 */
package pl.fenrira.core.media.camera

import android.os.Parcel
import android.os.Parcelable
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.DurationUnit

internal data class AndroidCameraConfig(val output: Output,
                               val cameraSelector: Int,
                               val flashMode: Int,
                               val next: Int) : Parcelable {

    override fun describeContents() = 0

    override fun toString(): String {
        return "AndroidCameraConfig(output=$output, cameraSelector=$cameraSelector, flashMode=$flashMode, next=$next)"
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // Output has no length prefix, so it must come first here just as Output.CREATOR reads
        // first in createFromParcel, or every later int would be misread.
        output.writeToParcel(out, flags)
        out.writeInt(cameraSelector)
        out.writeInt(flashMode)
        out.writeInt(next)
    }

    companion object mapper {

        @JvmField
        val CREATOR: Parcelable.Creator<AndroidCameraConfig> = AndroidCameraConfigCreator()

        fun toCameraConfig(cameraConfig: AndroidCameraConfig): CameraConfig {
            // An ordinal outside the enum throws ArrayIndexOutOfBoundsException; for example
            // cameraSelector 2 fails because CameraSelector has only two values.
            return CameraConfig(
                Output.toCameraOutput(cameraConfig.output),
                CameraConfig.CameraSelector.values()[cameraConfig.cameraSelector],
                CameraConfig.FlashMode.values()[cameraConfig.flashMode],
                CameraConfig.NextAction.values()[cameraConfig.next]
                )
        }

        fun fromCameraConfig(cameraConfig: CameraConfig): AndroidCameraConfig {
            return AndroidCameraConfig(
                Output.fromCameraOutput(cameraConfig.output),
                cameraConfig.cameraSelector.ordinal, cameraConfig.flashMode.ordinal, cameraConfig.next.ordinal
            )
        }
    }

    class AndroidCameraConfigCreator : Parcelable.Creator<AndroidCameraConfig> {
        override fun createFromParcel(`in`: Parcel): AndroidCameraConfig {
            // The reads follow the write order: the four Output fields, then selector, flash mode
            // and next action.
            return AndroidCameraConfig(
                Output.CREATOR.createFromParcel(`in`),
                `in`.readInt(),
                 `in`.readInt(),
                 `in`.readInt()

            )
        }

        override fun newArray(size: Int): Array<AndroidCameraConfig?> {
            return arrayOfNulls(size)
        }
    }

    data class Output(
        val format: Int,
         val pictureQuality: Int,
         val videoDurationMs: Long,
         val videoQuality: Int
    ) : Parcelable {

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(format)
            out.writeInt(pictureQuality)
            out.writeLong(videoDurationMs)
            out.writeInt(videoQuality)
        }

        override fun toString(): String {
            return "Output(format=$format, pictureQuality=$pictureQuality, videoDurationMs=$videoDurationMs, " +
                    "videoQuality=$videoQuality)"
        }

        companion object {

            @JvmField
            val CREATOR: Parcelable.Creator<Output> = OutputCreator()

            // format 0 stands for a picture, 1 for a video
            fun toCameraOutput(output: Output) = when (output.format) {
                0 -> CameraConfig.Output.Picture(output.pictureQuality)
                // The Long milliseconds become a Duration again; any format other than 0 or 1
                // throws IllegalStateException through error.
                1 -> CameraConfig.Output.Video(output.videoDurationMs.milliseconds, output.videoQuality)
                else -> error("Unknown format")
            }

            /**
             * Fields the variant lacks are written as 0, and the duration is truncated to whole
             * milliseconds, so 1.5 ms comes back as 1 ms.
             */
            fun fromCameraOutput(output: CameraConfig.Output) = when (output) {
                is CameraConfig.Output.Picture -> Output(
                    0, output.jpegQuality, 0, 0)
                is CameraConfig.Output.Video -> Output(
                    1, 0, output.duration.toLong(DurationUnit.MILLISECONDS), output.quality)
            }
        }

        class OutputCreator : Parcelable.Creator<Output> {
            override fun createFromParcel(`in`: Parcel): Output {
                // The reads must keep writeToParcel's order of Int, Int, Long, Int.
                return Output(
                    `in`.readInt(),
                    `in`.readInt(),
                    `in`.readLong(),
                `in`.readInt()
                )
            }

            override fun newArray(size: Int): Array<Output?> {
                return arrayOfNulls(size)
            }
        }
    }
}
