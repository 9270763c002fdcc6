/*
 * Turns taps and long presses on RecyclerView rows into ClickListener callbacks, using a
 * GestureDetector that sees each intercepted touch event. Each callback finds the child under the
 * touch point and its holder. It reports only when that holder is an ItemViewHolder with a
 * non-null item.
 */
package app.recycler

import android.view.GestureDetector
import android.view.MotionEvent
import androidx.core.view.GestureDetectorCompat
import androidx.recyclerview.widget.RecyclerView

// Represents a gesture-based click listener for RecyclerView
class GestureClickListener(
    private val recyclerView: RecyclerView,
    private val listener: SelectionRecyclerAdapter.ClickListener
) : GestureDetector.SimpleOnGestureListener(),
    RecyclerView.OnItemTouchListener {
    private val gestureDetector = GestureDetectorCompat(recyclerView.context, this)

    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
    }

    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        // Interception happens only when the detector returns true, which here means onTap
        // returned true. The rest of that gesture then goes to the empty onTouchEvent.
        return gestureDetector.onTouchEvent(e)
    }

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}

    override fun onLongPress(e: MotionEvent) {
        // Long presses return nothing, so they never cause interception.
        recyclerView.findChildViewUnder(e.x, e.y)?.let { view ->
            recyclerView.findContainingViewHolder(view)?.let { vh ->
                if (vh is ItemViewHolder) {
                    vh.item?.let { item ->
                        listener.onLongPress(item, vh.layoutPosition)

                    }
                }
            }
        }
    }

    override fun onSingleTapUp(e: MotionEvent): Boolean {
        recyclerView.findChildViewUnder(e.x, e.y)?.let { view ->
            recyclerView.findContainingViewHolder(view)?.let { vh ->
                if (vh is ItemViewHolder) {
                    vh.item?.let { item ->
                        return listener.onTap(item, vh.layoutPosition)
                    }
                }
            }
        }
        // Taps outside a row, or on a holder with no item, are not consumed.
        return false
    }


}
