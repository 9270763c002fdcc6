/*
 * Draws a transition in which the second drawable grows from nothing to full size at the center
 * while a CrossfadeLayer blends it with the first, using the given interpolator or an accelerating
 * default.
 */
package pl.fenrira.core.ui.interfaces

import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.graphics.drawable.ScaleDrawable
import android.view.Gravity
import android.view.animation.AccelerateInterpolator
import android.view.animation.Interpolator

class ZoomTransitionDrawable(drawable1 : Drawable, drawable2 : Drawable, interpolator : Interpolator?) : AnimatedTransitionDrawable.Transition {
    private val baseDrawable = drawable1

    /**
     * A null interpolator falls back to one AccelerateInterpolator shared by all instances.
     */
    private val interpolator = interpolator ?: DEFAULT_INTERPOLATOR
    private val scaledDrawable = ScaleDrawable(
        drawable2,
        Gravity.CENTER,
        1f,
        1f
    )

    companion object {
        private val DEFAULT_INTERPOLATOR = AccelerateInterpolator()
    }

    override fun paintFrame(canvas: Canvas, progress: Float) {
        // With a scale of 1, level 0 draws at zero size and 10000 at full size. Example: progress
        // 0.5 gives level 5000, which is half size.
        scaledDrawable.level = (10000f * progress).toInt()

        // A new CrossfadeLayer is built for every frame.
        CrossfadeLayer(
            baseDrawable,
            scaledDrawable,
            interpolator
        ).paintFrame(canvas, progress)

    }

    /**
     * Both drawables take the parent's bounds, and level 0 makes the second one start at zero
     * size.
     */
    override fun onAttach(parent: AnimatedTransitionDrawable) {
        baseDrawable.bounds = parent.bounds
        scaledDrawable.bounds = parent.bounds
        scaledDrawable.level = 0
    }
}
