/*
 * Extension functions on View that suspend until a view is attached, laid out or reaches the next
 * animation frame. Others walk the context or view hierarchy to find an activity, a descendant of
 * a class or a root container, compare positions in window and screen coordinates, and toggle the
 * light status bar flag. Each suspend helper registers a one-shot callback and removes it once it
 * fires; the cancellable ones also remove it on cancellation. The status bar setters read the
 * current flags at once but apply the new value on the next animation frame.
 */
package pl.fenrira.core.extensions

import android.app.Activity
import android.content.ContextWrapper
import android.graphics.PointF
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import androidx.lifecycle.LifecycleOwner
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlin.math.abs
import kotlin.reflect.KClass
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import pl.fenrira.core.utils.ViewFinder

/**
 * The listener hands the insets back unchanged, and requestApplyInsets asks for a new dispatch
 * after fitsSystemWindows has been set.
 */
fun View.setFitsSystemWindowsListener(fitsSystemWindow: Boolean = true) {
    fitsSystemWindows = fitsSystemWindow
    ViewCompat.setOnApplyWindowInsetsListener(this) { _, insets -> insets }
    ViewCompat.requestApplyInsets(this)
}

suspend fun View.awaitPostOnAnimation() =
    suspendCancellableCoroutine { continuation: CancellableContinuation<Unit> ->
        val action = Runnable { continuation.resume(Unit) }
        // Removing the posted runnable on cancellation stops it from running after the caller is
        // gone.
        continuation.invokeOnCancellation { removeCallbacks(action) }
        postOnAnimation(action)
    }

suspend fun View.awaitAttached() {
    // Returns at once when already attached; otherwise a listener is added, then removed on the
    // first attach or on cancellation.
    if (isAttachedToWindow)
        return

    return suspendCancellableCoroutine { continuation: CancellableContinuation<Unit> ->
        val listener = object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                // The isActive check skips resuming a continuation that was cancelled in the
                // meantime.
                if(continuation.isActive)
                    continuation.resume(Unit)
                removeOnAttachStateChangeListener(this)
            }

            override fun onViewDetachedFromWindow(v: View) {
            }
        }
        continuation.invokeOnCancellation { removeOnAttachStateChangeListener(listener) }
        addOnAttachStateChangeListener(listener)
    }

}

suspend fun View.awaitLaidOut() {
    // If not yet laid out, waits for the next global layout pass; the listener removes itself
    // before resuming so it fires only once.
    if (isLaidOut) return

    suspendCoroutine { continuation: Continuation<Unit> ->
        val listener = object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                viewTreeObserver.removeOnGlobalLayoutListener(this)
                continuation.resume(Unit)
            }
        }
        viewTreeObserver.addOnGlobalLayoutListener(listener)
    }
}

/**
 * The click listener is set inside whenStarted, which gets a ClickListenerDisposable whose
 * onDispose sets the listener back to null.
 */
fun View.setClickListenerWhileStarted(lifecycleOwner: LifecycleOwner, block: (View) -> Unit) {
    disposeWhenCreated(lifecycleOwner) {
        whenStarted(this) {
            setOnClickListener(block)
            ClickListenerDisposable(this@setClickListenerWhileStarted)
        }
    }
}

val View.activity: Activity?
    get() {
        var context = context
        // Unwraps ContextWrapper layers through baseContext until an Activity turns up; a chain
        // that ends in a non-wrapper context yields null.
        while (context is ContextWrapper) {
            if (context is Activity)
                return context

            context = context.baseContext
        }
        return null
    }

fun View.findDescendant(clazz: KClass<out View>): View? =
    when {
        // The view itself counts as a match, and only a ViewGroup is searched further through
        // ViewFinder.
        clazz.isInstance(this) -> this
        this is ViewGroup -> ViewFinder.findViewByKClass(this, clazz)
        else -> null
    }



fun View.getOffsetBetweenViews(target: View, isBottom: Boolean = true, offset: PointF  = PointF(0f,0f)): PointF {
    val location1 = IntArray(2)
    val location2 = IntArray(2)

    this.getLocationInWindow(location1)
    target.getLocationInWindow(location2)

    // Distances are absolute, so the order of the two views does not matter; for example views at
    // x 100 and 40, with isBottom true and a target 80 wide, give x = 60 + 40 = 100 before offset
    // is added.
    val x = abs(location1[0] - location2[0]).toFloat() + if(isBottom) target.width/2f else 0f
    val y = (abs(location1[1] - location2[1]) + if(isBottom) 60f else 0f)
    val point = PointF(x,y)
    point.offset(offset.x,offset.y)

    return point
}

fun View.findRootContainer(): ViewGroup? {
    var view: View? = this
    var lastResult: ViewGroup? = null
    while (view != null) {
        when(view) {
            is CoordinatorLayout -> return view
            is FrameLayout -> {
                // Walks up the parents: the first CoordinatorLayout or the content FrameLayout is
                // returned at once; otherwise the outermost other FrameLayout seen is returned, or
                // null if there is none.
                if(view.id == android.R.id.content)
                    return view
                lastResult = view
            }
        }
        view = view.parent as? View
    }
    return lastResult
}

/**
 * Uses raw screen coordinates to match getLocationOnScreen in containsPoint.
 */
fun View.isInside(event: MotionEvent) = containsPoint(event.rawX.toInt(), event.rawY.toInt())

private fun View.containsPoint(x: Int, y: Int): Boolean {
    val location = IntArray(2)
    getLocationOnScreen(location)
    val viewX = location[0]
    val viewY = location[1]
    val viewWidth = this.width
    val viewHeight = this.height

    // Both edges are inclusive, so a point at exactly viewX + width still counts as inside.
    return x >= viewX && x <= viewX + viewWidth && y >= viewY && y <= viewY + viewHeight
}


fun View.setDarkStatusBar(): Boolean {
    // Returns true only when the flag has to change.
    if((systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0) {
        // Set new flag value
        val flags = systemUiVisibility xor View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        postOnAnimation { systemUiVisibility = flags }
        return true
    }
    return false
}

fun View.setLightStatusBar(): Boolean {
    if((systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) == 0) {
        // Set new flag value
        val flags = systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        postOnAnimation { systemUiVisibility = flags }
        return true
    }
    return false
}
