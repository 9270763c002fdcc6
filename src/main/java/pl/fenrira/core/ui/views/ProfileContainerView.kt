/*
 * Hosts a hidden indicator image that grows and slides down as one finger drags downward, then
 * either settles in the centre and fades out, or flies back up when the finger lifts.
 * dispatchIntercept keeps a copy of each down event. It claims moves that form a downward vertical
 * swipe and hands every other move, preceded once by the saved down, to the nearest
 * CoordinatorLayout ancestor. The dragging flag set there gates SwipeAnimationListener, which
 * turns scroll offsets into a progress that drives the indicator and chooses settle or dismiss
 * when the drag ends. Subscribers hear drag start and end, and states 0 and 1 around the collapse
 * animation.
 */
package pl.fenrira.core.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import app.resources.DrawableRes
import java.util.ConcurrentModificationException
import kotlin.math.abs
import kotlin.math.roundToInt
import pl.fenrira.core.extensions.createImageViewFromResource
import pl.fenrira.core.extensions.wrapGestureListener

/**
 * Shows a swipe indicator that follows a vertical scroll gesture
 */
class ProfileContainerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : GestureLayout(context, attrs, defStyleAttr) {
    /**
     * Supplies the touch slop that limits sideways drift in isVerticalSwipe.
     */
    private val viewConfiguration = ViewConfiguration.get(context)
    /**
     * A set, so registering the same subscriber twice keeps one entry.
     */
    private val swipeListeners = mutableSetOf<SwipeGestureListener>()

    // swipe pre-process
    private val swipeListener = SwipeAnimationListener(
        endAction = { if (minOf(it * 2.25f, 1f) >= 0.75f) animateSettle(false) else animateDismiss() },
        updateAction = { applySwipeProgress(minOf(it * 2.25f, 1f)) }
    )

    // swipe
    private val swipeDistance = (resources.displayMetrics.density * 128).roundToInt()
    private val swipeIconId = DrawableRes.ic_magnes_btn_next
    /**
     * Built on first access, so the image view exists from the first read in onAttachedToWindow or
     * onMeasure.
     */
    private val swipeViewLazy: Lazy<ImageView> = lazy {
        createImageViewFromResource(context, swipeIconId, SwipeImageConfigurator)
    }
    private val swipeView: ImageView
        get() = swipeViewLazy.value

    /***
     * Tells if the swipe gesture is enabled
     */
    var swipeable = true

    companion object {
        /**
         * A cancel event at the origin, kept as a template; only copies of it are handed out, so
         * lastDownEvent can be recycled freely.
         */
        private val groundZero = MotionEvent.obtain(0L, 0L, MotionEvent.ACTION_CANCEL, 0f, 0f, 0f, 0f, 0, 0f, 0f, 0, 0)

        private fun obtainGroundZero(): MotionEvent = MotionEvent.obtain(groundZero)
    }

    /**
     * True from the first recognised vertical move until up or cancel; later moves stay claimed
     * even when they stop passing isVerticalSwipe.
     */
    private var dragging = false
    /**
     * Ensures the saved down event reaches the coordinator at most once per gesture.
     */
    private var parentIntercepted = false
    private var lastDownEvent = obtainGroundZero()
    /**
     * Stays null when no CoordinatorLayout ancestor exists, which turns forwarding into a no-op.
     */
    private var coordinatorParent : View? = null

    override fun onAttachedToWindow() {
        // attach listener to enable interception
        registerListener(swipeListener)

        // configure swipe asset
        attachViewToParent(swipeView, 0, FrameLayout.LayoutParams(swipeDistance, swipeDistance))
        // Brings the indicator above the other children and zeroes its scale and alpha so it
        // starts invisible.
        resetSwipeView()

        super.onAttachedToWindow()

        var nParent = parent
        while (nParent != null) {
            if (nParent is CoordinatorLayout) {
                coordinatorParent = nParent
                break
            }
            nParent = nParent.parent
        }
    }

    override fun onDetachedFromWindow() {
        unregisterListener(swipeListener)
        detachViewFromParent(swipeView)

        super.onDetachedFromWindow()
    }

    override fun dispatchIntercept(ev: MotionEvent, intercept: Boolean): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Keeps its own copy, since the incoming event may be recycled after dispatch, and
                // recycles the previous copy first.
                lastDownEvent.recycle()
                lastDownEvent = MotionEvent.obtain(ev)
                parentIntercepted = false
                // Stops ancestors from taking the gesture until its direction is known.
                parent.requestDisallowInterceptTouchEvent(true)
                return false
            }
            MotionEvent.ACTION_MOVE -> {
                if (isVerticalSwipe(ev) || dragging) {
                    notifyDragStart()
                    parent.requestDisallowInterceptTouchEvent(true)
                    return false
                } else {
                    // Lets ancestors intercept again, and the move then still falls through to the
                    // base class below.
                    parent.requestDisallowInterceptTouchEvent(false)
                    // simulate the interception of all collected events
                    forwardToCoordinator(lastDownEvent, ev)
                }
            }
            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> {
                // reset logic when no events left
                lastDownEvent.recycle()
                // A later move with no down in between is compared against the origin template.
                lastDownEvent = obtainGroundZero()
                parentIntercepted = false
                // Does nothing unless a drag began; otherwise SwipeAnimationListener settles or
                // dismisses the indicator.
                notifyDragEnd()
                return false
            }
        }
        return super.dispatchIntercept(ev, intercept)
    }

    /**
     * Example: down at raw (200, 300) with slop 16; a move to (205, 340) passes, since dx 5 ≤ 16,
     * 5 < 40, and 300 − 340 = −40 < 0 shows the finger went down. A move to (205, 260) fails the
     * last test.
     */
    private fun isVerticalSwipe(ev: MotionEvent): Boolean {
        return swipeable
                && ev.pointerCount == 1
                && abs(lastDownEvent.rawX - ev.rawX) <= viewConfiguration.scaledTouchSlop
                && abs(lastDownEvent.rawX - ev.rawX) < abs(lastDownEvent.rawY - ev.rawY)
                && lastDownEvent.rawY - ev.rawY < -0f
    }

    private fun forwardToCoordinator(lastDownEvent: MotionEvent, ev: MotionEvent) {
        if (coordinatorParent is CoordinatorLayout) {
            val coordinator = coordinatorParent as CoordinatorLayout
            if (!parentIntercepted) {
                // forward the down event only once per gesture
                parentIntercepted = true
                // Replays the down so the coordinator's intercept sees the gesture from its start.
                coordinator.onInterceptTouchEvent(lastDownEvent)
            }

            coordinator.onInterceptTouchEvent(ev)
        }
    }

    /**
     * Centres the indicator horizontally: width 1080 and size 336 give translationX 540 − 168 =
     * 372.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // centered position for swipe indicator
        swipeView.translationX = MeasureSpec.getSize(widthMeasureSpec) / 2 - swipeDistance / 2f
    }

    /**
     * Gesture listener to interact with the swipe gesture
     */
    abstract class SwipeGestureListener : GestureDetector.OnGestureListener {
        /**
         * Previous distanceY, reset on every down.
         */
        private var lastScrollY = 0f

        val listener: GestureDetector.OnGestureListener = wrapGestureListener()

        abstract fun onDrag(delta: Float)

        abstract fun onDragStart()

        abstract fun onDragEnd()

        abstract fun onStateChanged(state: Int)

        abstract fun onUp(): Boolean

        override fun onDown(e: MotionEvent): Boolean {
            lastScrollY = 0f
            return true
        }

        override fun onShowPress(e: MotionEvent) {
            // Don't care
        }

        override fun onSingleTapUp(e: MotionEvent): Boolean {
            return onUp()
        }

        /**
         * Passes total vertical travel since the scroll began, e2.y − e1.y, not the per-step
         * distance. A call whose distanceY equals the previous one is skipped, as is a null start
         * event.
         */
        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            val previousScrollY = lastScrollY
            lastScrollY = distanceY

            if (e1 != null && previousScrollY != distanceY) {
                onDrag(e2.y - e1.y)
            }

            return false
        }

        override fun onLongPress(e: MotionEvent) {
            // Don't care
        }

        override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            return false
        }
    }

    /**
     * Moves the indicator to the vertical centre at full size and opacity over 200 ms, then chains
     * the collapse.
     */
    private fun animateSettle(unregister: Boolean) {
        if (unregister) {
            unregisterListener(swipeListener)
        }

        swipeView.animate().apply {
            cancel()
            duration = 200
            translationY((measuredHeight / 2f) - (swipeDistance / 2f))
            scaleX(1f)
            scaleY(1f)
            alpha(1f)
            withEndAction { animateCollapse() }
            start()
        }
    }

    /**
     * Emits state 0 before fading the indicator out, and state 1 once it is gone and reset.
     */
    private fun animateCollapse() {
        notifyStateChanged(0)

        swipeView.animate().apply {
            cancel()
            startDelay = 100
            duration = 150
            scaleX(0.5f)
            scaleY(0.5f)
            alpha(0f)
            withEndAction {
                notifyStateChanged(1)
                resetSwipeView()
            }
            start()
        }
    }

    /**
     * Slides the indicator one size above its start while shrinking and fading; no state is
     * emitted.
     */
    private fun animateDismiss() {
        swipeView.animate().apply {
            cancel()
            duration = 150
            translationY(-swipeDistance.toFloat())
            scaleX(0.5f)
            scaleY(0.5f)
            alpha(0f)
            start()
        }
    }

    /**
     * Scale and alpha share one value, so 0 hides the indicator and 1 shows it at full size.
     */
    private fun setSwipeScale(scale: Float) {
        swipeView.apply {
            scaleX = scale
            scaleY = scale
            alpha = scale
        }
    }

    /**
     * The flag makes start fire once per drag. A subscriber that adds or removes subscribers
     * inside the loop raises ConcurrentModificationException, which ends the loop and skips the
     * rest.
     */
    private fun notifyDragStart() {
        if (!dragging) {
            dragging = true
            try {
                for (l in swipeListeners) {
                    l.onDragStart()
                }
            } catch (e: ConcurrentModificationException) {
                // Don't care
            }
        }
    }

    /**
     * Fires only after a matching start, and only once.
     */
    private fun notifyDragEnd() {
        if (dragging) {
            dragging = false
            try {
                for (l in swipeListeners) {
                    l.onDragEnd()
                }
            } catch (e: ConcurrentModificationException) {
                // Don't care
            }
        }
    }

    private fun notifyStateChanged(state: Int) {
        try {
            for (l in swipeListeners) {
                l.onStateChanged(state)
            }
        } catch (e: ConcurrentModificationException) {
            // Don't care
        }
    }

    /**
     * Tracks the drag progress and runs the end action when the drag ends.
     */
    private inner class SwipeAnimationListener(private val endAction: (Float) -> Unit, private val updateAction: (Float) -> Unit) : SwipeGestureListener() {
        /**
         * −1 means no baseline yet for progress, and no reported drag for lastProgress.
         */
        private var progress = -1f
        private var lastProgress = -1f

        override fun onDown(e: MotionEvent): Boolean {
            this.progress = -1f
            this.lastProgress = -1f
            return super.onDown(e)
        }

        /**
         * The first delta after dragging begins becomes the baseline. Example: baseline 20, delta
         * 320, height 900 give 300 / 900 ≈ 0.33, which the update action scales by 2.25 to 0.75.
         * Upward offsets and an unmeasured view are ignored.
         */
        override fun onDrag(delta: Float) {
            if (!dragging) return

            if (progress == -1f) progress = delta
            val offset = delta - progress
            val viewHeight = measuredHeight

            if (viewHeight > 0 && offset > 0) {
                val swipeProgress = offset / viewHeight

                // let subscribers know
                updateAction(swipeProgress)
                lastProgress = swipeProgress
            }
        }

        override fun onDragStart() {
            // nothing to do here
        }

        /**
         * A lastProgress of about 0.33 or more scales to at least 0.75 and settles the indicator;
         * less, or −1 when nothing was reported, dismisses it.
         */
        override fun onDragEnd() {
            // animate settle/dismiss
            endAction(lastProgress)
        }

        override fun onUp(): Boolean {
            return false
        }

        override fun onStateChanged(state: Int) {
            // nothing to do here
        }
    }

    /**
     * Height 900 and size 336 put the indicator at translationY 282 when progress is 1, and scale
     * and alpha follow the same value.
     */
    private fun applySwipeProgress(progress: Float) {
        swipeView.apply {
            translationY = (this@ProfileContainerView.measuredHeight / 2f - swipeDistance / 2f) * progress
        }

        setSwipeScale(progress)
    }

    private fun resetSwipeView() {
        // put on top
        swipeView.bringToFront()

        // reset asset
        setSwipeScale(0f)
    }

    /**
     * Also passes the subscriber's wrapped gesture listener to the base class, which is how it
     * receives gesture callbacks.
     */
    fun registerListener(listener: SwipeGestureListener) {
        swipeListeners.add(listener)
        addGestureListener(listener.listener)
    }

    fun unregisterListener(victim: SwipeGestureListener) {
        swipeListeners.remove(victim)
        removeGestureListener(victim.listener)
    }

    /**
     * Keeps the indicator out of focus navigation and lets its bounds follow the drawable's aspect
     * ratio.
     */
    private object SwipeImageConfigurator : (ImageView) -> Unit {
        override fun invoke(view: ImageView) {
            view.apply {
                isFocusable = false
                isFocusableInTouchMode = false
                adjustViewBounds = true
            }
        }
    }
}
