package pl.fenrira.core.extensions

import android.view.GestureDetector
import app.appbar.GestureListenerWrapper

/**
 * Wraps this listener in a GestureListenerWrapper.
 */
fun GestureDetector.OnGestureListener.wrapGestureListener(): GestureDetector.OnGestureListener {
    return GestureListenerWrapper(this)
}

/**
 * True when the event's screen position falls within this view's bounds on screen.
 */
fun android.view.View.isEventInside(event: android.view.MotionEvent): Boolean {
    val location = IntArray(2)
    getLocationOnScreen(location)
    return event.rawX >= location[0] && event.rawX < location[0] + width &&
        event.rawY >= location[1] && event.rawY < location[1] + height
}
