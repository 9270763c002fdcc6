package pl.fenrira.core.ui.views

import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.graphics.drawable.DrawableWrapper

class PaddedDrawable(drawable: Drawable, private var paddingBox: Rect) : DrawableWrapper(drawable) {
    constructor(drawable: Drawable, verticalSize: Int, horizontalSize: Int) :
            this(drawable, Rect(horizontalSize, verticalSize, horizontalSize, verticalSize))

    override fun draw(canvas: Canvas) {
        // The bounds start at the sum of the opposing paddings and end at the canvas size. For
        // example, a padding of 4 on each side gives bounds (8, 8, w, h).
        setBounds(
            paddingBox.left + paddingBox.right,
            paddingBox.top + paddingBox.bottom,
            canvas.width,
            canvas.height
        )
        // The translation shifts the drawing by the left and top padding, in addition to the
        // offset already in the bounds.
        canvas.translate(paddingBox.left.toFloat(), paddingBox.top.toFloat())
        super.draw(canvas)
    }
}
