/*
 * Records a key and adapter position pair for a RecyclerView row whenever a touch begins on it. A
 * gesture detector inside an item touch listener sees every event reaching the RecyclerView and
 * calls onDown on ACTION_DOWN. onDown reads the row's key through keySelector and updates two
 * inverse maps, which getItem and indexOf query. Only rows touched so far are known.
 */
package app.appbar

import android.view.GestureDetector
import android.view.MotionEvent
import androidx.core.view.GestureDetectorCompat
import androidx.recyclerview.widget.RecyclerView
import pl.fenrira.core.ui.interfaces.IndexedSource

/**
 * @param recyclerView recycler whose children will be used
 * @param keySelector selector which uniquely identifies a [position][RecyclerView.ViewHolder.absoluteAdapterPosition]
 */
class TouchKeyIndex(
        private val recyclerView: RecyclerView,
        private val keySelector: (RecyclerView.ViewHolder) -> Any?,
) : IndexedSource {
    /**
     * Kept inverse to positionToKey by onDown, so no key or position appears in two pairs.
     */
    private val keyToPosition = HashMap<Any, Int>()

    private val positionToKey = HashMap<Int, Any>()

    override fun getItem(position: Int): Any? {
        return positionToKey[position]
    }

    override fun indexOf(key: Any): Int {
        // -1 until a row with this key has been touched.
        return keyToPosition[key] ?: -1
    }

    private val gestureListener = object : GestureDetector.SimpleOnGestureListener(),
            RecyclerView.OnItemTouchListener {

        private val gestureDetector = run {
            val context = this@TouchKeyIndex.recyclerView.context
            // The object itself is the gesture listener, so onDown sees every event passed from onInterceptTouchEvent.
            GestureDetectorCompat(context, /* listener = */ this)
        }

        override fun onDown(e: MotionEvent): Boolean {
            val item = recyclerView.findChildViewUnder(e.x, e.y)
                    ?: return super.onDown(e)

            val holder = recyclerView.findContainingViewHolder(item)
                    ?: return super.onDown(e)

            val position = holder.absoluteAdapterPosition
            val key = keySelector(holder)

            // A null key clears any pair stored for this position.
            if (key == null) {
                val previousKey = positionToKey[position]
                if (previousKey != null) {
                    positionToKey.remove(position)
                    keyToPosition.remove(previousKey)
                }
            } else {
                // Example: with 2 to "a" and 4 to "b", touching position 4 now keyed "a" removes
                // "b" and position 2, then stores "a" with 4.
                positionToKey[position]?.let { keyToPosition.remove(it) }
                keyToPosition[key]?.let { positionToKey.remove(it) }
                keyToPosition[key] = position
                positionToKey[position] = key
            }

            // SimpleOnGestureListener.onDown returns false, so the detector reports the down as
            // unhandled and the rows still receive the gesture.
            return super.onDown(e)
        }

        override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {}

        override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
            // Each event reaching the RecyclerView passes through here before the children, which
            // lets the detector see every ACTION_DOWN.
            return gestureDetector.onTouchEvent(e)
        }

        override fun onRequestDisallowInterceptTouchEvent(z: Boolean) {}
    }

    /**
     * gestureListener is declared above this block, so it is fully built before it is registered.
     */
    init {
        recyclerView.addOnItemTouchListener(gestureListener)
    }
}
