package drawable

import android.graphics.drawable.Drawable
import androidx.appcompat.graphics.drawable.DrawableWrapperCompat

/** Shows the wrapped drawable at the given size in pixels. */
class ScaledDrawable(drawable: Drawable, private val width: Int, private val height: Int) :
    DrawableWrapperCompat(drawable) {

    init {
        setBounds(0, 0, width, height)
    }

    override fun getIntrinsicWidth(): Int = width

    override fun getIntrinsicHeight(): Int = height
}
