/*
 * Stateful drawable that maps view state to one boolean, where active means enabled and either
 * pressed or activated, and moves a factory-built transition between the default and active
 * drawables through the parent's animate and jump calls. isAnimating is set by the transition
 * listener and is also claimed with getAndSet before a start, so two animations never overlap. A
 * request that arrives mid-animation stays in lastState, and draw plays it once the transition is
 * idle. Both drawables must be set before the first state change, start or stop.
 */
package pl.fenrira.core.ui.interfaces

import android.graphics.Canvas
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Animated drawable used for states, animating between a default and an active drawable
 * through [AnimatedTransitionDrawable].
 * */
class StateAnimatedDrawable(
    private val factory : TransitionFactory
) : AnimatedTransitionDrawable(), Animatable {

    /**
     * Reading either one before it is set throws UninitializedPropertyAccessException.
     */
    private lateinit var defaultDrawable : Drawable
    private lateinit var activeDrawable : Drawable

    /**
     * The transition is built only once, on the first updateState. Drawables set after that are
     * not passed to the factory.
     */
    private var transitioning = false
    /**
     * lastState is the latest requested state and stays null until the first state change.
     * shownState is the state the transition was last sent toward.
     */
    private var lastState : Boolean? = null
    private var shownState : Boolean? = null
    private var transitionDuration = 300L

    private val isAnimating = AtomicBoolean(false)
    /**
     * Invalidations from an animatable child are forwarded only while no transition is running.
     * Scheduling calls are ignored.
     */
    private val drawableCallback = object : Drawable.Callback {
        override fun invalidateDrawable(who : Drawable) {
            if (!isAnimating.get()) {
                invalidateSelf()
            }
        }
        override fun scheduleDrawable(who : Drawable, what : Runnable, whenNs : Long) { }
        override fun unscheduleDrawable(who : Drawable, what : Runnable) { }
    }

    init {
        setListener(object : AnimatedTransitionDrawable.TransitionListener {
            override fun onProgress(transition : AnimatedTransitionDrawable.Transition, progress : Float) { }
            override fun onStart(transition : AnimatedTransitionDrawable.Transition) {
                isAnimating.set(true)
            }
            // The flag is cleared on both normal and cancelled endings, which lets draw start any
            // pending request.
            override fun onEnd(transition : AnimatedTransitionDrawable.Transition, canceled : Boolean) {
                isAnimating.set(false)
            }
        })
    }

    override fun draw(canvas : Canvas) {
        super.draw(canvas)
        // A request made during an animation is played once that animation has ended and the
        // transition is idle again.
        val target = lastState
        if (target != null && target != shownState && !isAnimating.getAndSet(true)) {
            shownState = target
            when (target) {
                true -> animateForward(transitionDuration)
                false -> animateReverse(transitionDuration)
            }
        }
    }

    /**
     * Example: the first onStateChange with enabled and pressed has animate false. It builds the
     * transition, jumps to the end, records true and returns true. A later release animates in
     * reverse if idle and returns true; during a running animation it only records false and
     * returns false.
     */
    private fun updateState(state : Boolean, animate : Boolean) : Boolean {
        var animationTriggered = false
        if (!transitioning) {
            transitioning = true
            setTransition(factory.create(defaultDrawable, activeDrawable))
            shownState = state
            when (state) {
                true -> jumpToEnd()
                false -> jumpToStart()
            }
            animationTriggered = true
        }

        // Repeating the current request changes nothing and returns false.
        if (lastState == state) {
            return false
        }

        if (animate) {
            lastState = state
            // getAndSet starts a new animation only if none is running. A request during a running
            // animation updates lastState and is played when that animation ends.
            if (!animationTriggered && !isAnimating.getAndSet(true)) {
                shownState = state
                when (state) {
                    true -> animateForward(transitionDuration)
                    false -> animateReverse(transitionDuration)
                }
                return true
            }
        } else {
            lastState = state
            // A non-animated request during an animation is not jumped to. draw later animates
            // toward it instead.
            if (!animationTriggered && !isAnimating.get()) {
                shownState = state
                when (state) {
                    true -> jumpToEnd()
                    false -> jumpToStart()
                }
                return true
            }
        }
        return animationTriggered
    }


    private fun startAnimation(drawable : Drawable) : Boolean {
        if (drawable is Animatable) {
            // The callback is attached before start so that the child's frames invalidate this
            // drawable.
            drawable.callback = drawableCallback
            drawable.start()
            return true
        }
        return false
    }

    private fun stopAnimation(drawable : Drawable) : Boolean {
        if (drawable is Animatable) {
            drawable.stop()
            drawable.callback = null
            return true
        }
        return false
    }

    fun setActiveDrawable(drawable : Drawable) {
        // Nesting another transition drawable is rejected with IllegalArgumentException.
        require(drawable !is AnimatedTransitionDrawable)
        activeDrawable = drawable
        invalidateSelf()
    }

    fun setDefaultDrawable(drawable : Drawable) {
        require(drawable !is AnimatedTransitionDrawable)
        defaultDrawable = drawable
        invalidateSelf()
    }

    fun setDuration(duration : Long) {
        this.transitionDuration = duration
    }

    override fun onStateChange(stateSet : IntArray): Boolean {
        var isEnabled  = false
        var isPressed  = false
        var isSelected = false

        for (state in stateSet) {
            when (state) {
                android.R.attr.state_enabled   -> isEnabled  = true
                android.R.attr.state_pressed   -> isPressed  = true
                android.R.attr.state_activated -> isSelected = true
            }
        }
        // For {enabled, pressed} the state is true; for {pressed} alone it is false. Changes
        // animate only after a first state has been recorded.
        return updateState((isPressed || isSelected) && isEnabled, lastState != null)
    }

    override fun start() {
        // Only one child is started: the default drawable if it is Animatable, otherwise the
        // active one.
        if (!startAnimation(defaultDrawable)) {
            startAnimation(activeDrawable)
        }
    }

    override fun stop() {
        if (!stopAnimation(defaultDrawable)) {
            stopAnimation(activeDrawable)
        }
    }

    override fun isRunning() = false

    override fun isStateful() = true


    class Builder(
        factory : TransitionFactory
    ) {
        /**
         * The drawable is created with the builder. Each with call changes that same instance, so
         * calls made after build still change the built drawable.
         */
        private val target = StateAnimatedDrawable(factory)

        fun withActiveDrawable(drawable : Drawable) : Builder {
            target.setActiveDrawable(drawable)
            return this
        }

        fun withDefaultDrawable(drawable : Drawable) : Builder {
            target.setDefaultDrawable(drawable)
            return this
        }

        fun withDuration(duration : Long) : Builder {
            target.setDuration(duration)
            return this
        }

        fun build() = target

    }


    fun interface TransitionFactory {
        fun create(defaultDrawable : Drawable, activeDrawable : Drawable): AnimatedTransitionDrawable.Transition
    }

}
