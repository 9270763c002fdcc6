/*
 * Draws a two-state switch whose square thumb drawable slides horizontally over a track background
 * set in init. thumbPosition runs from 0 on the left to 1 on the right, and each change
 * invalidates the view so onDraw places the thumb again. setChecked updates the thumb's drawable
 * state and starts a ValueAnimator that moves thumbPosition between the two ends. Until the view
 * has drawn once, the animation has zero duration, so the initial state appears without motion.
 */
package pl.fenrira.core.ui.views

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.CompoundButton
import androidx.core.content.ContextCompat
import app.resources.DrawableRes

/**
 * Works almost like the [android.widget.Switch] but to have custom thumb drawable
 */
class SwitchImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : CompoundButton(context, attrs) {

    private var thumbDrawable: Drawable? = null
    private var animator: ValueAnimator? = null
    private var thumbPosition: Float = 0f
        set(value) {
            field = value
            invalidate()
            // Also invalidates the drawable itself, so anything redrawing it directly picks up the
            // new position.
            thumbDrawable?.invalidateSelf()
        }
    private var hasDrawn = false

    init {
        // Without this a view with no background content may skip onDraw, and the thumb would
        // never be painted.
        setWillNotDraw(false)
        setThumbDrawable(ContextCompat.getDrawable(context, DrawableRes.white_round_bg)!!.mutate())
        // The thumb starts at the end that matches the initial checked state.
        thumbPosition = if (isChecked) 1f else 0f
        background = ContextCompat.getDrawable(context, DrawableRes.bg_replay_track)
        isClickable = true
    }

    /**
     * Setup thumb anim
     */
    private fun animateThumb() {
        // The animation runs from the end opposite the new state, so checking moves the thumb from
        // 0 to 1 and unchecking from 1 to 0.
        val startPosition = if (isChecked) 0f else 1f

        animator = ValueAnimator.ofFloat(startPosition, 1 - startPosition).apply {
            addUpdateListener { thumbPosition = it.animatedValue as Float }
            duration = if (hasDrawn) 200L else 0L
            start()
        }

    }

    /**
     * calculate thumb drawable bounds and draw
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        thumbDrawable?.apply {
            val viewHeight = this@SwitchImageView.height

            // The thumb is a square with the view's height as its side, whatever the drawable's
            // own size.
            setBounds(0, 0, viewHeight, viewHeight)

            copyBounds().apply {

                val viewWidth = this@SwitchImageView.width
                val thumbWidth = width()

                // Example: a view 100 wide and 40 high at position 0.5 puts the thumb's left edge
                // at (100 - 40) * 0.5 = 30.
                val left = ((viewWidth - thumbWidth) * thumbPosition).toInt()

                setBounds(left, top, left + thumbWidth, bottom)
                draw(canvas)
            }

            // Set after the first draw so later check changes are animated over 200 ms.
            hasDrawn = true
        }
    }

    /**
     * override the super class method, set the thumb drawable state and anim
     */
    override fun setChecked(checked: Boolean) {
        super.setChecked(checked)

        // Gives the thumb the view's current drawable state, so a state-list thumb can show the
        // checked look.
        thumbDrawable?.state = drawableState

        animateThumb()
    }

    /**
     * Set thumb Drawable
     */
    fun setThumbDrawable(drawable: Drawable) {
        thumbDrawable = drawable
        invalidate()
    }
}
