// Stand-in for the camera-streaming library's camera utilities (no registry serves the library):
// camera facing and the camera rotation that matches the display.
package camera

import android.content.Context
import android.view.Surface
import android.view.WindowManager

object CameraUtils {
    enum class Facing { FRONT, BACK }

    /** Degrees the camera image turns for the display: 90 in natural portrait, 0 turned left. */
    @JvmStatic
    fun getRotation(context: Context): Int =
        when ((context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.rotation) {
            Surface.ROTATION_0 -> 90
            Surface.ROTATION_90 -> 0
            Surface.ROTATION_180 -> 270
            else -> 180
        }
}
