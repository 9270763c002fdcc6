/*
 * Declares the controls a camera host exposes, such as start, stop, release, output, facing and
 * mute settings. It also defines video and audio parameter holders that are Parcelable, so they
 * can be put in a Bundle or Intent.
 */
package pl.fenrira.core.ui.interfaces

import android.os.Parcelable
import android.util.Size
import kotlinx.parcelize.Parcelize

interface CameraContainer<P> {
    fun start()

    fun stop()

    fun release()

    fun setAudio(audio: Audio?)

    fun setOutputPath(path: String)

    fun setVideo(video: Video?)

    fun getSupportedPictureSizes(): List<Size>?

    fun setCameraFacing(facing: Int)

    fun setMute(mute: Boolean)

    interface Params: Parcelable

    @Parcelize
    data class Video(
        private val resolution: Size,
        private val fps: Float = 20f,
        private val bitrate: Int
    ): Params {
        fun getSize(): Size = resolution
        companion object {
            /**
             * This single shared instance is what getDefault returns. Because the data class has
             * only vals, callers cannot change it.
             */
            private val DEFAULT: Video = Video(Size(640, 360), 20f, 2000)

            fun getDefault(): Video {
                return DEFAULT
            }
        }
    }

    @Parcelize
    data class Audio(private val source: Int = 0): Params
}
