/*
 * A CoordinatorLayout behavior that slides its child down by its own height plus vertical margins
 * and fades it out when nested vertical scrolling consumes downward distance. It slides the child
 * back and fades it in when scrolling goes the other way. Two bit sets track state: hideFlags
 * holds the direction of the running animation and initFlags the direction last finished. Both
 * gate further slides, so a repeated request is ignored. Every layout binds the child and measures
 * the distance, and setState lets callers force a direction and switch scroll-driven hiding off or
 * on.
 */
package pl.renlabex.app.ui.behaviors

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.ViewPropertyAnimator
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.animation.Interpolator
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat

/**
 * The behavior for a child of [CoordinatorLayout] that slides it out of view and back
 * when the user scrolls.
 */
@Suppress("unused")
class HideOnScrollBehavior<V : View> : CoordinatorLayout.Behavior<V> {
    private var anchorView: View? = null
    private var initialized = false
    private var hideDistance = 0F
    private var extraOffset = 0F
    // flag bits: 2 = slid up (shown), 4 = slid down (hidden)
    private var hideFlags = 0
    private var initFlags = 0

    private var autoHideEnabled = true
    val listener: Listener? get() = null
    private var animator: ViewPropertyAnimator? = null

    interface Listener

    companion object {
        /**
         * Throws when the view is not a CoordinatorLayout child or its behavior is another class.
         */
        fun from(view: View): HideOnScrollBehavior<*> {
            val layoutParams = view.layoutParams
            if (layoutParams !is CoordinatorLayout.LayoutParams) {
                throw RuntimeException("LayoutParams of View doesn't come from CoordinatorLayout")
            }
            val behavior = layoutParams.behavior
            if (behavior !is HideOnScrollBehavior<*>) {
                throw RuntimeException("Behavior class is not right")
            }
            return behavior
        }
    }

    constructor() : super()
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    class AnimationEndListener(
        private val view: View,
        private val alpha: Float,
        private val translationY: Float,
        private val behavior: HideOnScrollBehavior<*>
        ) : AnimatorListenerAdapter() {
        private var cancelled = false

        override fun onAnimationCancel(animation: Animator) {
            cancelled = true
        }

        // When cancelled, the view keeps its interrupted position rather than jumping to the
        // targets; either way a nonzero hideFlags moves into initFlags and animator is cleared.
        override fun onAnimationEnd(animation: Animator) {
            animation.removeListener(this)
            if (!cancelled) {
                view.alpha = alpha
                view.translationY = translationY
            }
            with (behavior) {
                if (hideFlags != 0) {
                    initFlags = hideFlags
                    hideFlags = 0
                    listener
                }
                this.animator = null
            }
        }

    }

    private fun animateTo(
        view: View,
        translationY: Float,
        alpha: Float,
        duration: Long,
        interpolator: Interpolator
    ) {
        // Each animation starts after 50 ms and carries its target values into the end listener.
        animator = view.animate()
            .alpha(alpha)
            .translationY(translationY)
            .setDuration(duration)
            .setInterpolator(interpolator)
            .setListener(AnimationEndListener(view, alpha, translationY, this))
            .setStartDelay(50L)
            .apply { start() }
    }

    private fun cancelAnimation() {
        animator?.run {
            cancel()
            anchorView?.clearAnimation()
        }
    }

    private fun bindAnchor(anchor: View) {
        val layoutParams = anchor.layoutParams as ViewGroup.MarginLayoutParams
        anchorView = anchor
        // Example: a 56 px tall child with 8 px top and bottom margins hides by 72 px.
        hideDistance = (anchor.measuredHeight + layoutParams.topMargin + layoutParams.bottomMargin)
            .toFloat()
        // Only the first layout seeds initFlags; it reads isShown after anchorView is set, so an
        // untranslated child starts as shown (2).
        if (!initialized) {
            initialized = true
            if (isShown) {
                initFlags = 2
            }
        }
    }

    /**
     * Example: idle with initFlags 2, a slide down passes; while hideFlags is 4, or once initFlags
     * is 4 after it finishes, further requests are dropped.
     */
    private fun canSlideDown(): Boolean {
        return with(hideFlags) {
            (this == 0 || (this and 4) != 4) &&
                (this != 0 || (initFlags and 4) != 4)
        }
    }

    private fun canSlideUp(): Boolean {
        return with(hideFlags) {
            (this == 0 || (this and 2) != 2) &&
                (this != 0 || (initFlags and 2) != 2)
        }
    }

    private fun slideDown(view: View) {
        if (!canSlideDown()) return
        cancelAnimation()
        hideFlags = hideFlags or 4
        animateTo(
            view, hideDistance + extraOffset, 0F,
            175L, AccelerateInterpolator()
        )
    }

    private fun slideUp(view: View) {
        if (!canSlideUp()) return
        cancelAnimation()
        hideFlags = hideFlags or 2
        animateTo(view, 0F, 1F, 225L, DecelerateInterpolator())
    }

    /**
     * False before the first layout and while the child is translated, including mid-animation.
     */
    val isShown: Boolean get() = anchorView?.translationY == 0F

    fun enableAutoHide(enabled: Boolean) {
        autoHideEnabled = enabled
    }

    override fun onLayoutChild(parent: CoordinatorLayout, child: V, layoutDirection: Int): Boolean {
        bindAnchor(child)
        return super.onLayoutChild(parent, child, layoutDirection)
    }

    override fun onNestedScroll(
        coordinatorLayout: CoordinatorLayout,
        child: V, target: View,
        dxConsumed: Int, dyConsumed: Int, dxUnconsumed: Int, dyUnconsumed: Int,
        type: Int,
        consumed: IntArray
    ) {
        if (!autoHideEnabled) return
        // Negative consumed distance shows the child, positive hides it, zero does nothing.
        if (dyConsumed < 0) {
            slideUp(child)
        } else if (dyConsumed > 0) {
            slideDown(child)
        }
    }

    fun setState(state: Int) {
        // Before the first layout anchorView is null and the call changes nothing, not even
        // autoHideEnabled.
        anchorView?.also { view ->
            var state = state
            // bit 1 marks a manual change, which turns scroll-driven hiding off
            if ((state and 1) == 1) {
                autoHideEnabled = false
                state = state xor 1
            } else {
                autoHideEnabled = true
            }
            // Example: 5 turns auto-hide off and slides down, 2 turns it on and slides up; other
            // values only set the flag.
            when (state) {
                4 -> slideDown(view)
                2 -> slideUp(view)
            }
        }
    }

    override fun onStartNestedScroll(
        coordinatorLayout: CoordinatorLayout,
        child: V, directTargetChild: View,
        target: View,
        nestedScrollAxes: Int,
        type: Int
    ): Boolean {
        // Requires exactly the vertical axis, so a scroll reporting both axes is not followed.
        return nestedScrollAxes == ViewCompat.SCROLL_AXIS_VERTICAL
    }
}
