package drawables

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable

/** Shows a drawable at a fixed size in pixels, e.g. an icon at the end of a text field; null shows nothing. */
class SizedDrawable(drawable: Drawable?, private val width: Int, private val height: Int) :
    LayerDrawable(arrayOf(drawable ?: ColorDrawable(Color.TRANSPARENT))) {

    init {
        setBounds(0, 0, width, height)
    }

    override fun getIntrinsicWidth(): Int = width

    override fun getIntrinsicHeight(): Int = height
}
