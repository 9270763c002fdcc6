package pl.fenrira.core.extensions

import android.view.GestureDetector
import app.appbar.GestureListenerWrapper

/**
 * Wraps this listener in a GestureListenerWrapper.
 */
fun GestureDetector.OnGestureListener.wrapGestureListener(): GestureDetector.OnGestureListener {
    return GestureListenerWrapper(this)
}
