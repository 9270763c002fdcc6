/*
 * Feeds touch events into a GestureDetector that is built from the first touched view's context,
 * in one of two phases. With consumeEvents true, events reach the detector during interception,
 * and its result decides whether the touch is taken. With consumeEvents false, interception always
 * declines and onTouch feeds the detector, reporting the event as handled.
 */
package pl.fenrira.core.ui.interfaces

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import pl.fenrira.core.ui.views.InterceptLayout

abstract class GestureInterceptor(
    enabled: Boolean,
    private var consumeEvents: Boolean,
    private val gestureListener: GestureDetector.OnGestureListener
) :
    InterceptLayout.TouchDispatcher.TouchCallback(enabled) {
    protected lateinit var gestureDetector: GestureDetector
    /**
     * The detector is built lazily because no Context is available at construction; later calls
     * reuse the first one even if another view's context arrives.
     */
    private fun Context.ensureDetector() {
        if (!::gestureDetector.isInitialized) {
            gestureDetector = GestureDetector(this, gestureListener)
        }
    }

    override fun onIntercept(view: View, event: MotionEvent): Boolean {
        view.context.ensureDetector()
        return if (consumeEvents) gestureDetector.onTouchEvent(event) else false
    }

    override fun onTouch(view: View, event: MotionEvent): Boolean {
        view.context.ensureDetector()
        var consumed = false
        if (!consumeEvents) {
            gestureDetector.onTouchEvent(event)
            consumed = true
        }
        return consumed
    }
}
