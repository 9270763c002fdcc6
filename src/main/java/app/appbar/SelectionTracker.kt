/*
 * Connects a MultiSelect to a RecyclerView in both directions: touches pick items, and selection
 * changes repaint rows. GestureListener intercepts touch events through a gesture detector, maps
 * the touched row to an item via itemKeyProvider and dispatches it to the selection.
 * SelectionObserver, registered as a callback in init, hears the change and posts
 * notifyItemChanged with a payload. All other MultiSelect calls go straight to delegate.
 */
package app.appbar

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import androidx.core.view.GestureDetectorCompat
import androidx.recyclerview.widget.RecyclerView
import pl.fenrira.core.ui.interfaces.IndexedSource
import pl.fenrira.core.utils.interfaces.MultiSelect
import pl.fenrira.core.utils.interfaces.dispatch

class SelectionTracker<ITEM>(
	private val delegate: MultiSelect<ITEM>,
	recyclerView: RecyclerView,
	multiSelect: Boolean,
	itemKeyProvider: IndexedSource
) : MultiSelect<ITEM> by delegate {

	private val observer = SelectionObserver<ITEM>(recyclerView, itemKeyProvider)
	private val gestureListener = GestureListener(recyclerView, multiSelect, this, itemKeyProvider)

	init {
		addCallback(observer)
		recyclerView.addOnItemTouchListener(gestureListener)
	}

	private class SelectionObserver<ITEM>(
		private val recyclerView: RecyclerView,
		private val itemKeyProvider: IndexedSource
	) : MultiSelect.MultiSelectListener<ITEM> {
		override fun onItemSelected(item: ITEM, selected: Boolean) {
			// Posting runs the adapter update later on the view's message queue, not inside the
			// selection callback.
			recyclerView.post { notifyChanged(item, selected) }
		}

		override fun onSelectionCleared() {}

		private fun notifyChanged(item: ITEM, selected: Boolean) {
			recyclerView.adapter?.let {
				val position = itemKeyProvider.indexOf(item)
				// A position outside the adapter, such as a negative one from indexOf, is skipped
				// rather than notified.
				if (position in 0 until it.itemCount)
					it.notifyItemChanged(position, buildPayload(item, selected))
			}
		}

		private fun buildPayload(item: ITEM, selected: Boolean) = "selection-changed-$item:$selected"
	}

	private class GestureListener<ITEM>(
		private val recyclerView: RecyclerView,
		private val multiSelect: Boolean,
		private val selection: MultiSelect<ITEM>,
		private val itemKeyProvider: IndexedSource
	) : GestureDetector.SimpleOnGestureListener(), RecyclerView.OnItemTouchListener {
		private val detector = GestureDetectorCompat(recyclerView.context, this)

		private fun selectItemAt(view: RecyclerView, event: MotionEvent): Boolean {
			val child = view.findChildViewUnder(event.x, event.y) ?: return false
			val position = view.findContainingViewHolder(child)
					?.absoluteAdapterPosition ?: return false
			val item = itemKeyProvider.getItem(position)
			(selection as MultiSelect<Any>).dispatch(item ?: return false)
			return true
		}

		override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {}

		override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean =
				detector.onTouchEvent(e)

		override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}

		override fun onLongPress(e: MotionEvent) {
			if (multiSelect)
				selectItemAt(recyclerView, e)
		}

		override fun onSingleTapUp(e: MotionEvent): Boolean {
			// In multi-select mode a tap toggles only once a selection exists, which a long press
			// starts; in single mode each tap on a row dispatches.
			return if (multiSelect)
				selection.hasSelection() && selectItemAt(recyclerView, e)
			else selectItemAt(recyclerView, e)
		}

	}
}
