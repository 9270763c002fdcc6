/*
 * Provides a transition that crossfades two drawables. The parent passes its bounds in onAttach,
 * then calls paintFrame with a progress value that the interpolator reshapes into the alpha split.
 */
package pl.fenrira.core.ui.interfaces

import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.view.animation.Interpolator
import androidx.core.graphics.drawable.DrawableCompat

class CrossfadeLayer(
    drawable1 : Drawable,
    drawable2 : Drawable,
    private val interpolator: Interpolator
) : AnimatedTransitionDrawable.Transition {

    private val maxAlpha = 255
    private var currentAlpha = 0

    /**
     * Each drawable is wrapped and mutated so that changing its alpha does not reach other users
     * of the same drawable state.
     */
    private val drawable1: Drawable = DrawableCompat.wrap(drawable1).mutate()
    private val drawable2: Drawable = DrawableCompat.wrap(drawable2).mutate()

    override fun onAttach(parent : AnimatedTransitionDrawable) {
        drawable1.bounds = parent.bounds
        drawable2.bounds = parent.bounds
    }

    /**
     * drawable2 is drawn last, so it sits on top of drawable1.
     */
    override fun paintFrame(canvas : Canvas, progress : Float) {
        val ratio = interpolator.getInterpolation(progress)
        when {
            ratio <= 0f -> {
                drawable1.alpha = maxAlpha
                drawable2.alpha = currentAlpha
            }
            ratio >= 1f -> {
                drawable1.alpha = currentAlpha
                drawable2.alpha = maxAlpha
            }
            else -> {
                // With currentAlpha at 0 and a ratio of 0.4, drawable2 gets (255 * 0.4).toInt() =
                // 102 and drawable1 gets 255 - 102 = 153.
                drawable1.alpha = maxAlpha - ((maxAlpha - currentAlpha) * ratio).toInt()
                drawable2.alpha = ((maxAlpha - currentAlpha) * ratio).toInt()
            }
        }
        drawable1.draw(canvas)
        drawable2.draw(canvas)
    }

}
