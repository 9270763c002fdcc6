package pl.fenrira.core.ui.views

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout

/**
 * A skeleton layout that pulse the views inside when appears on screen
 */
class PulseSkeletonLayout @JvmOverloads constructor (context: Context, attrs: AttributeSet? = null, defStyleAttrs : Int = 0) : FrameLayout(context, attrs, defStyleAttrs) {

    private var animator: ValueAnimator? = null

    var autoStart = false
    var initialDelayMillis: Long = 200
    var durationMillis: Long = 1500
    var minimumAlpha: Float = 0.15f
    var maximumAlpha: Float = 1f

    /**
     * Each call makes a new animator and the reference to the previous one is replaced.
     */
    fun startPulse() {
        animator?.cancel()
        // The animation goes from the max alpha to the min alpha and back. coerceIn(0f, 1f) means
        // the upper value stays between 0 and 1, and the lower value is never below 0.
        animator = ObjectAnimator.ofFloat(this, View.ALPHA, maximumAlpha.coerceIn(0f, 1f), minimumAlpha.coerceAtLeast(0f), maximumAlpha.coerceIn(0f, 1f)).apply {
            interpolator = LinearInterpolator()
            startDelay = initialDelayMillis
            duration = durationMillis
            // REVERSE with INFINITE repeat keeps the pulse going until stopPulse cancels it.
            repeatMode = ValueAnimator.REVERSE
            repeatCount = ValueAnimator.INFINITE

            start()
        }
    }

    fun stopPulse() {
        animator?.apply {
            cancel()
        }

        animator = null
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        if (autoStart) {
            startPulse()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        // Detaching stops the pulse so the animator does not keep running on a view that is off
        // screen.
        stopPulse()
    }

}
