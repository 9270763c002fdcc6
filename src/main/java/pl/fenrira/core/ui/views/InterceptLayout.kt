/*
 * A FrameLayout that passes intercept and touch events to a TouchDispatcher holding soft
 * references to TouchCallback objects. Every enabled callback is called, in the order it was
 * added. The layout falls back to FrameLayout's default only when no callback returns true. When
 * the user-input flag is off (it can also be set from XML as isUserInputEnabled), the layout
 * intercepts and consumes every event, so its children receive none.
 */
package pl.fenrira.core.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import java.lang.ref.SoftReference
import java.util.ArrayDeque
import pl.fenrira.core.R

class InterceptLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    open class TouchDispatcher(private val view: View) {

        /**
         * The garbage collector may clear these references, so callers must keep their own strong
         * reference. Cleared entries are skipped but stay in the deque.
         */
        private val callbacks = ArrayDeque<SoftReference<TouchCallback>>()

        /**
         * Compares with ==, so an equal callback counts as already present.
         */
        private fun containsCallback(
            reference: TouchCallback
        ) = callbacks.any { it.get() == reference }

        fun addCallback(
            callback: TouchCallback
        ) {
            if (!containsCallback(callback)) {
                callbacks.add(SoftReference(callback))
            }
        }

        /**
         * The callback is evaluated before ||, so there is no short-circuit. With callbacks
         * returning true then false, both run and the result is true.
         */
        fun dispatchIntercept(
            event: MotionEvent
        ) = callbacks.fold(false) { wasIntercepted, callback ->
            callback.get()?.run {
                when (enabled) {
                    false -> wasIntercepted
                    true -> onIntercept(view, event) || wasIntercepted
                }
            } ?: wasIntercepted
        }

        fun dispatchTouch(
            event: MotionEvent
        ) = callbacks.fold(false) { wasIntercepted, callback ->
            callback.get()?.run {
                when (enabled) {
                    false -> wasIntercepted
                    true -> onTouch(view, event) || wasIntercepted
                }
            } ?: wasIntercepted
        }

        /**
         * Disabled callbacks stay registered and are skipped at dispatch. isEnabled is set at
         * construction and has no setter here.
         */
        abstract class TouchCallback constructor(
            private var isEnabled: Boolean
        ) {

            val enabled: Boolean
                get() = isEnabled

            abstract fun onTouch(
                view: View, event: MotionEvent
            ): Boolean

            abstract fun onIntercept(
                view: View, event: MotionEvent
            ): Boolean
        }
    }

    private val dispatcher = TouchDispatcher(this)

    val touchDispatcher: TouchDispatcher
        get() = dispatcher

    private var userInputEnabled: Boolean = true

    fun setUserInputEnabled(enabled: Boolean) {
        userInputEnabled = enabled
    }

    init {
        context.obtainStyledAttributes(
            attrs, R.styleable.InterceptLayout
        ).also {
            // Defaults to true when the attribute is absent.
            userInputEnabled = it.getBoolean(R.styleable.InterceptLayout_isUserInputEnabled, userInputEnabled)
            it.recycle()
        }
    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        return when {
            // Intercepting sends all later events to onTouchEvent, which consumes them as well.
            !userInputEnabled -> true
            else -> dispatcher.dispatchIntercept(event) || super.onInterceptTouchEvent(event)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        return when {
            !userInputEnabled -> true
            else -> dispatcher.dispatchTouch(event) || super.onTouchEvent(event)
        }
    }
}
