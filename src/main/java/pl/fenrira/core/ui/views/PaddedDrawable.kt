package pl.fenrira.core.ui.views

import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.graphics.drawable.DrawableWrapper

class PaddedDrawable(drawable: Drawable, private var paddingBox: Rect) : DrawableWrapper(drawable) {
    constructor(drawable: Drawable, verticalSize: Int, horizontalSize: Int) :
            this(drawable, Rect(horizontalSize, verticalSize, horizontalSize, verticalSize))

    override fun draw(canvas: Canvas) {
        // The bounds start at the origin and are the canvas size shrunk by the opposing paddings. For
        // example, a padding of 4 on each side gives bounds (0, 0, w - 8, h - 8).
        setBounds(
            0,
            0,
            canvas.width - paddingBox.left - paddingBox.right,
            canvas.height - paddingBox.top - paddingBox.bottom
        )
        // The translation shifts the drawing by the left and top padding.
        canvas.translate(paddingBox.left.toFloat(), paddingBox.top.toFloat())
        super.draw(canvas)
    }
}
