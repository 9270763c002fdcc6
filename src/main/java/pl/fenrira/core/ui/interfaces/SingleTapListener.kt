/*
 * Runs the given action on every single tap by handing GestureInterceptor a gesture listener, with
 * true as its first flag and consumeEvents passed on unchanged.
 */
package pl.fenrira.core.ui.interfaces

import android.view.GestureDetector
import android.view.MotionEvent

class SingleTapListener(consumeEvents : Boolean, private var action : () -> Unit) :
GestureInterceptor(true, consumeEvents, object : GestureDetector.SimpleOnGestureListener() {
    override fun onSingleTapUp(e: MotionEvent): Boolean {
        action()
        return true
    }
}) {
}
