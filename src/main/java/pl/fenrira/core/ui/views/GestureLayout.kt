/*
 * A FrameLayout that feeds each event reaching its intercept step into a gesture detector, which
 * reports gestures to a set of registered OnGestureListener objects. The set keeps insertion order
 * and ignores duplicates. For callbacks that return a Boolean, it reports the gesture as handled
 * at the first listener that returns true. Subclasses receive the detector's result through
 * dispatchIntercept and decide whether to intercept. When user input is off, the detector is
 * bypassed.
 */
package pl.fenrira.core.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector.OnGestureListener
import android.view.MotionEvent
import android.widget.FrameLayout
import androidx.core.view.GestureDetectorCompat
import pl.fenrira.core.extensions.wrapGestureListener

@Suppress("MemberVisibilityCanBePrivate")
open class GestureLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var userInputEnabled: Boolean = true

    fun setUserInputEnabled(enabled: Boolean) {
        userInputEnabled = enabled
    }

    private val listeners = GestureListenerSet()
    /**
     * Built on the first intercepted event. It wraps the shared set, so listeners added or removed
     * later still take effect.
     */
    private val detector by lazy { GestureDetectorCompat(context, listeners.wrapGestureListener()) }

    fun addGestureListener(
        new: OnGestureListener
    ) = listeners.add(new)

    fun removeGestureListener(
        victim: OnGestureListener
    ) = listeners.remove(victim)

    /**
     * detected is the detector's result for this event. The default ignores it and keeps
     * FrameLayout's behaviour, so an override must return it to take the gesture from the
     * children.
     */
    protected open fun dispatchIntercept(
        ev: MotionEvent, detected: Boolean
    ): Boolean = super.onInterceptTouchEvent(ev)

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // While disabled, the detector sees no events, so a gesture already under way gets no
        // further callbacks.
        if (!userInputEnabled) return super.onInterceptTouchEvent(ev)
        val intercepted = detector.onTouchEvent(ev)
        return dispatchIntercept(ev, intercepted)
    }

    private class GestureListenerSet : OnGestureListener {

        private val listeners = LinkedHashSet<OnGestureListener>()

        fun add(
            listener: OnGestureListener
        ) = listeners.add(listener).let { Unit }

        fun remove(
            victim: OnGestureListener
        ) = listeners.remove(victim).let { Unit }

        /**
         * any stops at the first true. With A returning true, B never receives onDown; with A
         * returning false and B returning true, both are called.
         */
        override fun onDown(
            ev: MotionEvent
        ) = listeners.any { it.onDown(ev) }.also {
            log("onDown -> handled = $it")
        }

        /**
         * Unlike the Boolean callbacks, every listener is notified here.
         */
        override fun onShowPress(
            ev: MotionEvent
        ) = listeners.forEach { it.onShowPress(ev) }

        override fun onSingleTapUp(
            ev: MotionEvent
        ) = listeners.any { it.onSingleTapUp(ev) }.also {
            log("onSingleTapUp -> handled = $it")
        }

        override fun onScroll(
            e1: MotionEvent?, ev2: MotionEvent, distanceX: Float, distanceY: Float
        ) = listeners.any { it.onScroll(e1, ev2, distanceX, distanceY) }.also {
            log("onScroll -> handled = $it")
        }

        override fun onFling(
            e1: MotionEvent?, ev2: MotionEvent, velocityX: Float, velocityY: Float
        ) = listeners.any { it.onFling(e1, ev2, velocityX, velocityY) }.also {
            log("onFling -> handled = $it")
        }

        override fun onLongPress(
            ev: MotionEvent
        ) = listeners.forEach { it.onLongPress(ev) }
    }

    companion object {
        // Logging is disabled; messages are discarded.
        private fun log(message: String) = Unit
    }
}
