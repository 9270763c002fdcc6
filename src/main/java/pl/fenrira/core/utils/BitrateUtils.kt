package pl.fenrira.core.utils

object BitrateUtils {
    /**
     * Video bitrate in bits per second: pixels per second times a motion factor (1 low, 2 medium,
     * 4 high) times 0.07.
     */
    @JvmStatic
    fun calculateBitrate(width: Int, height: Int, fps: Float, motion: Int): Int =
        (width * height * fps * motion * 0.07f).toInt()
}
