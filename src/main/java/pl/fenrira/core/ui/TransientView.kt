/*
 * Shows a temporary view inside a parent ViewGroup, with a QueueManager deciding when it appears
 * and disappears. The manager calls the single Callback2 listener, which posts MSG_SHOW or
 * MSG_DISMISS to a main-looper handler; the handler then attaches and shows the view, or dismisses
 * it with an event code. Showing adds the view, waits for layout if needed, optionally slides it
 * in, then reports to the manager through pause and to registered callbacks. Hiding optionally
 * slides it out, cancels the manager entry, notifies callbacks and removes the view from its
 * parent.
 */
package pl.fenrira.core.ui

import android.accessibilityservice.AccessibilityServiceInfo
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityManager
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import com.google.android.material.animation.AnimationUtils
import java.util.IdentityHashMap
import java.util.concurrent.ConcurrentSkipListSet
import pl.fenrira.core.ui.behaviors.SwipeDismissBehavior
import pl.fenrira.core.ui.interfaces.SwipeDismissListener
import pl.fenrira.core.utils.QueueManager

/**
 * The whole view slides on its own, while callback receives the delay and duration for animating
 * the inner content; subclasses may replace either animator.
 */
abstract class TransientView<V : View>(private val manager: QueueManager, private val parentView: ViewGroup,
                                       val view: V, val callback: ContentAnimator) {
    private val context: Context = parentView.context
    private val accessibilityManager = context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager

    /**
     * This one instance identifies the view to the manager: isPresent, enqueue, pause, dismiss and
     * cancel all receive the same object, so replacing it would break matching.
     */
    private val managerListener: QueueManager.Callback2 = object : QueueManager.Callback2 {
        override fun onDismissed(event: Int) {
            // The event travels in arg1 and the view in obj, and handleMessage reads both back on
            // the main thread.
            handler.sendMessage(Message.obtain(handler, MSG_DISMISS, event, 0, this@TransientView))
        }
        override fun show() {
            handler.sendMessage(Message.obtain(handler, MSG_SHOW, this@TransientView))
        }
    }

    private var swipeDismissEnabled = true
    /**
     * Zero until setDuration is called; it is read only by scheduleDismiss.
     */
    private var duration: Int = 0

    val isManagerShowing: Boolean get() = manager.isPresent(managerListener)

    init {
        // Apply the top window inset as the view's top padding
        ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets ->
            v.setPadding(v.paddingLeft, insets.systemWindowInsetTop, v.paddingRight, v.paddingBottom)
            insets
        }
        ViewCompat.setAccessibilityLiveRegion(view, ViewCompat.ACCESSIBILITY_LIVE_REGION_POLITE)
        ViewCompat.setImportantForAccessibility(view, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_YES)
        view.fitsSystemWindows = true
    }

    /**
     * True when no spoken-feedback service is enabled; a null list and an empty list both count as
     * disabled.
     */
    private val isAccessibilityDisabled: Boolean
        get() {
            val enabledServices = accessibilityManager.getEnabledAccessibilityServiceList(
                AccessibilityServiceInfo.FEEDBACK_SPOKEN
            )
            return enabledServices.isNullOrEmpty()
        }


    /**
     * Runs on the main thread through the handler. The view is added only when it has no parent,
     * so a repeated show does not add it twice.
     */
    private fun attachAndShow() {
        if (view.parent == null) {
            val lp: ViewGroup.LayoutParams? = view.layoutParams

            if (lp is CoordinatorLayout.LayoutParams) {
                // Inside a CoordinatorLayout, attach a Behavior so the view can be swiped away
                val behavior = SwipeDismissBehavior<View>()
                // A swipe reports event 2 to the manager instead of hiding directly.
                behavior.setDismissListener(object : SwipeDismissListener.DismissListener {
                    override fun onStateChanged(state: Int) {
                    }
                    override fun onSwiped(direction: Int) {
                        // Notify the manager that we have been dismissed
                        manager.dismiss(managerListener, 2)
                    }
                })
                // The flag is read only here, so a change made after attaching does not reach this
                // behavior.
                behavior.setSwipeEnabled(swipeDismissEnabled)

                lp.setBehavior(behavior)
            }

            parentView.addView(view)
        }

        view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                // Do nothing
            }

            // The listener removes itself on the first detach. If the manager still holds the
            // view, hideNow(1) is posted rather than run inside the detach callback.
            override fun onViewDetachedFromWindow(v: View) {
                v.removeOnAttachStateChangeListener(this)
                if (isManagerShowing) {
                    // If the manager is still showing us, do the cleanup
                    handler.post { hideNow(1) }
                }
            }
        })

        // Sliding in happens only when no spoken feedback is active; otherwise the view is
        // reported as shown at once.
        if (ViewCompat.isLaidOut(view)) {
            // If the view is already laid out, we can show it right away
            if (isAccessibilityDisabled) {
                // Animate in unless an accessibility service is active
                animateIn()
            } else {
                showNow()
            }
        } else {
            // Otherwise, wait for the layout pass before showing it
            view.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(v: View, left: Int, top: Int, right: Int,
                                             bottom: Int, oldLeft: Int, oldTop: Int,
                                             oldRight: Int, oldBottom: Int) {
                    // Removed first so that only the first layout pass triggers the show.
                    v.removeOnLayoutChangeListener(this)
                    // Now that we've been laid out, show the view
                    if (isAccessibilityDisabled) {
                        // Animate in unless an accessibility service is active
                        animateIn()
                    } else {
                        showNow()
                    }
                }
            })
        }
    }


    /**
     * Content animation starts together with the slide (70 delay, 200 duration), and showNow is
     * called only after the slide ends.
     */
    private fun animateIn() {
        val animator = createEnterAnimator()
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animator: Animator) {
                callback.animateContentIn(
                    ANIMATION_FADE_IN_DELAY,
                    ANIMATION_FADE_IN_DURATION
                )
            }
            override fun onAnimationEnd(animator: Animator) {
                animator.removeListener(this)
                showNow()
            }
        })
        animator.setTarget(view)
        animator.start()
    }

    /**
     * The event is held until the slide ends and then passed to hideNow.
     */
    private fun animateOut(event: Int) {
        val animator = createExitAnimator()
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animator: Animator) {
                callback.animateContentOut(
                    ANIMATION_FADE_OUT_DELAY,
                    ANIMATION_FADE_OUT_DURATION
                )
            }

            override fun onAnimationEnd(animator: Animator) {
                animator.removeListener(this)
                hideNow(event)
            }
        })
        animator.setTarget(view)
        animator.start()
    }


    open fun createEnterAnimator(): Animator {
        // Slides from one view height above its resting place down to 0; for example, a 120 px
        // view starts at translationY -120. Alpha animates from its current value to 1.
        val scale = PropertyValuesHolder.ofFloat("translationY", -view.height.toFloat(), 0f)
        val fade = PropertyValuesHolder.ofFloat("alpha", 1f)

        val anim = ObjectAnimator.ofPropertyValuesHolder(view, scale, fade)
        anim.duration = 200
        anim.interpolator = AnimationUtils.FAST_OUT_SLOW_IN_INTERPOLATOR

        return anim
    }

    open fun createExitAnimator(): Animator {
        // Single-value holders animate from the current position up to -height, and alpha from its
        // current value to 0.
        val scale = PropertyValuesHolder.ofFloat("translationY", -view.height.toFloat())
        val fade = PropertyValuesHolder.ofFloat("alpha", 0f)

        val anim = ObjectAnimator.ofPropertyValuesHolder(view, scale, fade)
        anim.duration = 200
        anim.interpolator = AnimationUtils.FAST_OUT_SLOW_IN_INTERPOLATOR

        return anim
    }

    private fun dismiss(event: Int) {
        // Only a visible view with no spoken feedback active is animated out; otherwise it is
        // removed at once with the same event.
        if (isAccessibilityDisabled && view.visibility == View.VISIBLE) {
            animateOut(event)
        } else {
            hideNow(event)
        }
    }

    /**
     * The manager is told first, then callbacks, and the view is detached last; removing it raises
     * the detach listener, but by then the manager entry is already cancelled.
     */
    private fun hideNow(event: Int) {
        // Inform the manager that we have been hidden
        manager.cancel(managerListener)

        // Uses the same lock as addCallback and removeCallback, so the set cannot change during
        // notification.
        synchronized(listeners) {
            for (listener in listeners) {
                listener.onViewHidden(this, event)
            }
        }

        // Remove the view from its parent
        val parent = view.parent
        if (parent is ViewGroup) {
            parent.removeView(view)
        }
    }

    /**
     * Reached either directly or after animateIn; callbacks are notified under the listeners lock.
     */
    private fun showNow() {
        // Notify the manager that we're showing
        manager.pause(managerListener)

        synchronized(listeners) {
            for (listener in listeners) {
                listener.onViewShown(this)
            }
        }
    }

    /**
     * Takes effect only the next time attachAndShow builds a swipe behavior.
     */
    fun setSwipeDismissEnabled(enabled: Boolean) {
        swipeDismissEnabled = enabled
    }

    /**
     * Used the next time scheduleDismiss queues the view.
     */
    fun setDuration(duration: Int) {
        this.duration = duration
    }

    // Listeners

    /**
     * All callbacks should be called on the main thread.
     */
    interface TransientCallback {
        /**
         * event is the code given to dismiss or hideNow, for example 2 after a swipe or 1 after a
         * detach while the manager still held the view.
         */
        fun onViewHidden(transientView: Any?, event: Int)
        fun onViewShown(transientView: Any?)
    }

    /**
     * Receives the delay and duration constants from the companion object when the enter or exit
     * slide starts.
     */
    interface ContentAnimator {
        fun animateContentIn(delay: Int, duration: Int)
        fun animateContentOut(delay: Int, duration: Int)
    }

    /**
     * Sequence numbers are keyed by identity, so callbacks that override equals still get separate
     * entries.
     */
    private val listenerIds = IdentityHashMap<TransientCallback, Long>()
    private var nextListenerId = 0L

    /**
     * A number is assigned the first time a callback takes part in a comparison, in increasing
     * order starting from 0.
     */
    private fun listenerId(callback: TransientCallback): Long =
        listenerIds.getOrPut(callback) { nextListenerId++ }

    // Callbacks are compared by identity only
    private val listeners: ConcurrentSkipListSet<TransientCallback> by lazy {
        // The comparator never orders items by value: identical objects compare as 0, all others
        // by a sequence number given to each callback instance.
        ConcurrentSkipListSet<TransientCallback> { o1, o2 ->
            if (o1 === o2) 0 else listenerId(o1).compareTo(listenerId(o2))
        }
    }

    /**
     * Add a callback to be notified when the view is shown or hidden.
     *
     * @param callback The [TransientCallback] to add to the set.
     * Be sure to [removeCallback] when done.
     */
    fun addCallback(callback: TransientCallback) {
        // Add the callback to the set
        synchronized(listeners) {
            // The comparator returns 0 only for the same instance, so re-adding that instance is
            // ignored while distinct instances are all kept.
            if (!listeners.contains(callback)) {
                listeners.add(callback)
            }
        }
    }

    /**
     * Queues this view with the manager using the current duration.
     */
    fun scheduleDismiss() {
        manager.enqueue(managerListener, duration)
    }
    /**
     * Asks the manager to dismiss this view with event 1.
     */
    fun pauseDismiss() {
        manager.dismiss(managerListener, 1)
    }

    /**
     * Remove a previously added callback.
     *
     * @param callback The [TransientCallback] to remove from the set.
     * @see addCallback
     */
    fun removeCallback(callback: TransientCallback) {
        // Remove the callback from the set
        synchronized(listeners) {
            if (listeners.contains(callback)) {
                listeners.remove(callback)
            }
            // Dropping the id stops the identity map from holding the callback after it is
            // removed.
            listenerIds.remove(callback)
        }
    }

    companion object {
        /**
         * Shared by every instance; each message carries its own TransientView in obj, so one
         * handler can serve all of them.
         */
        private val handler = Handler(Looper.getMainLooper(), Handler.Callback { message -> handleMessage(message) })

        private const val MSG_SHOW = 0
        private const val MSG_DISMISS = 1

        private const val ANIMATION_FADE_IN_DELAY = 70
        private const val ANIMATION_FADE_IN_DURATION = 200
        private const val ANIMATION_FADE_OUT_DELAY = 0
        private const val ANIMATION_FADE_OUT_DURATION = 200

        /**
         * Unknown what codes return false, which leaves the message unhandled by this callback.
         */
        private fun handleMessage(message: Message): Boolean {
            return when(message.what) {
                MSG_SHOW -> {
                    val viewUI = message.obj as TransientView<*>
                    viewUI.attachAndShow()
                    true
                }
                MSG_DISMISS -> {
                    val viewUI = message.obj as TransientView<*>
                    viewUI.dismiss(message.arg1)
                    true
                }
                else -> false
            }
        }
    }

}
