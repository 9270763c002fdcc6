/*
 * Touch listener that feeds every touch event into a gesture detector built around the given
 * listener, and reports the detector's result as whether the touch was consumed.
 */
package pl.fenrira.core.ui.interfaces

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import androidx.core.view.GestureDetectorCompat
import app.appbar.GestureListenerWrapper

class GestureTouchListener(listener: GestureDetector.OnGestureListener) : View.OnTouchListener  {

    private val gestureListener = GestureListenerWrapper(listener)
    private var gestureDetector: GestureDetectorCompat? = null

    // The detector is created lazily with the context of the first touched view
    private fun createGestureDetectorIfNeeded(view: View): GestureDetectorCompat {
        // Once created, the detector is kept, so touches on other views reuse the first view's
        // context.
        val detector = gestureDetector ?: GestureDetectorCompat(view.context, gestureListener)
        gestureDetector = detector
        return detector
    }

    override fun onTouch(view: View, event: MotionEvent): Boolean {
            return createGestureDetectorIfNeeded(view).onTouchEvent(event)
    }
}
