/*
 * Lets a CoordinatorLayout child be swiped away. onTouchEvent remembers the child as dismissView
 * on its first swipe-enabled touch and passes events to a SwipeDismissListener helper. The
 * helper's callbacks forward state changes to the registered listener. On a swipe they run
 * animateDismiss, which fades and slides the view off, calls the listener and then removes the
 * view from its parent. Interception only happens for clickable or touch-focusable children.
 */
package pl.fenrira.core.ui.behaviors

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator

import androidx.coordinatorlayout.widget.CoordinatorLayout

import pl.fenrira.core.ui.interfaces.SwipeDismissListener

import java.lang.ref.WeakReference

open class SwipeDismissBehavior<V : View> : CoordinatorLayout.Behavior<V> {
    /**
     * The callbacks read listener when they fire, so a listener set after construction still
     * receives them; with no listener they do nothing.
     */
    private val swipeHelper = SwipeDismissListener(object : SwipeDismissListener.DismissListener {
        override fun onStateChanged(state: Int) {
            listener?.onStateChanged(state)
        }

        override fun onSwiped(direction: Int) {
            animateDismiss(direction) {
                listener?.onSwiped(direction)
            }
        }
    })

    private var swipeEnabled = true
    private var listener: SwipeDismissListener.DismissListener? = null
    private var dismissView: View? = null

    constructor()

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    fun setSwipeEnabled(enabled: Boolean) {
        swipeEnabled = enabled
    }

    fun setDismissListener(listener: SwipeDismissListener.DismissListener) {
        this.listener = listener
    }

    /**
     * Does nothing, and never runs action, until a touch has set dismissView. The slide distance
     * is the width times direction, so a 300px view moves to 300 for direction 1 and to -300 for
     * -1.
     */
    fun animateDismiss(direction: Int, action: () -> Unit) {
        dismissView?.let { view ->
            val viewReference = WeakReference(view)

            view.animate()
                .alpha(0f)
                .translationX(view.measuredWidth.toFloat() * direction)
                .setDuration(150L)
                .setInterpolator(AccelerateInterpolator(2f))
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        val v = viewReference.get()
                        // action runs before removal, while the view is still attached.
                        action()
                        // Removal only happens if the weakly held view still exists and its parent
                        // is a ViewGroup.
                        if (v?.parent is ViewGroup) (v.parent as ViewGroup).removeView(dismissView)
                    }
                })
                .start()
        }
    }

    /**
     * && binds tighter, so this is clickable, or both focusable and focusable in touch mode.
     */
    override fun onInterceptTouchEvent(parent: CoordinatorLayout, child: V, ev: MotionEvent)
        : Boolean = child.isClickable || child.isFocusable && child.isFocusableInTouchMode

    override fun onTouchEvent(parent: CoordinatorLayout, child: V, ev: MotionEvent)
        : Boolean = if (swipeEnabled) {
            // Set only once, so the first child touched stays the view that animateDismiss works
            // on.
            if (dismissView == null) dismissView = child
            swipeHelper.onTouch(child, ev)
        } else true
}
