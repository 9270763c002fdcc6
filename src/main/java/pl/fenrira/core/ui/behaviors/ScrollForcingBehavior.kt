/*
 * Records where each touch starts, ends or is cancelled, then stops the CoordinatorLayout and its
 * ancestors from intercepting once a move drifts more than 10 pixels sideways from that point. The
 * behavior never claims down, up, cancel or move itself, and other actions go to the superclass.
 */
package pl.fenrira.core.ui.behaviors

import android.view.MotionEvent
import android.view.MotionEvent.ACTION_CANCEL
import android.view.MotionEvent.ACTION_DOWN
import android.view.MotionEvent.ACTION_MOVE
import android.view.MotionEvent.ACTION_UP
import android.view.View

import androidx.coordinatorlayout.widget.CoordinatorLayout

import com.google.android.material.appbar.AppBarLayout

import kotlin.math.abs
import kotlin.math.roundToInt

class ScrollForcingBehavior : AppBarLayout.ScrollingViewBehavior() {
    private var lastRawX = 0
    private var lastRawY = 0

    override fun onInterceptTouchEvent(parent: CoordinatorLayout, child: View, ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            // Clearing the flag on every down, up and cancel means each new gesture starts with
            // interception allowed again.
            ACTION_DOWN, ACTION_UP, ACTION_CANCEL -> {
                parent.requestDisallowInterceptTouchEvent(false)
                lastRawX = (ev.rawX + 0.5f).roundToInt()
                lastRawY = (ev.rawY + 0.5f).roundToInt()
            }
            ACTION_MOVE -> {
                // Once the finger has moved sideways, keep the parent from taking over the gesture
                if (abs((ev.rawX + 0.5f).roundToInt() - lastRawX) > 10) {
                    parent.requestDisallowInterceptTouchEvent(true)
                }
            }
            else -> {
                return super.onInterceptTouchEvent(parent, child, ev)
            }
        }
        return false
    }

    companion object
}
