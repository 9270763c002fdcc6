// Stand-in for androidx.recyclerview:recyclerview-selection (served only by Google's Maven, which is
// not reachable here): keeps the set of selected keys of a RecyclerView, lets the predicate allow or
// deny each change, tells observers, rebinds the changed rows, and selects items on taps and long
// presses found through the details lookup.
package androidx.recyclerview.selection

import android.view.GestureDetector
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

/**
 * Keeps the selection only in memory: it lets the predicate allow or deny each change, tells
 * observers and rebinds each changed row. Unlike the library's tracker, it has no
 * `onSaveInstanceState` or `onRestoreInstanceState`, so a selection is lost when the activity is
 * recreated.
 */
class SelectionTracker<K> private constructor(
    private val recyclerView: RecyclerView,
    private val keyProvider: ItemKeyProvider<K>,
    private val predicate: SelectionPredicate<K>,
) {
    private val selection = Selection<K>()
    private val observers = ArrayList<SelectionObserver<K>>()

    fun getSelection(): Selection<K> = selection

    fun addObserver(observer: SelectionObserver<K>) {
        observers.add(observer)
    }

    fun hasSelection(): Boolean = !selection.isEmpty()

    fun isSelected(key: K?): Boolean = selection.contains(key)

    /** Selects [key] if the predicate allows; a single-choice tracker drops the previous key. */
    fun select(key: K): Boolean {
        if (selection.contains(key) || !predicate.canSetStateForKey(key, true)) return false
        if (!predicate.canSelectMultiple()) {
            for (old in selection.keys.toList()) setState(old, false)
        }
        setState(key, true)
        notifySelectionChanged()
        return true
    }

    fun deselect(key: K): Boolean {
        if (!selection.contains(key) || !predicate.canSetStateForKey(key, false)) return false
        setState(key, false)
        notifySelectionChanged()
        return true
    }

    fun clearSelection(): Boolean {
        if (selection.isEmpty()) return false
        for (old in selection.keys.toList()) setState(old, false)
        notifySelectionChanged()
        return true
    }

    /** Sets every key of [keys] to [selected] where the predicate allows; true if any changed. */
    fun setItemsSelected(keys: Iterable<K>, selected: Boolean): Boolean {
        var changed = false
        for (key in keys) {
            if (selection.contains(key) == selected || !predicate.canSetStateForKey(key, selected)) continue
            if (selected && !predicate.canSelectMultiple()) {
                for (old in selection.keys.toList()) setState(old, false)
            }
            setState(key, selected)
            changed = true
        }
        if (changed) notifySelectionChanged()
        return changed
    }

    private fun setState(key: K, selected: Boolean) {
        if (selected) selection.keys.add(key) else selection.keys.remove(key)
        for (observer in observers) observer.onItemStateChanged(key, selected)
        val position = keyProvider.getPosition(key)
        if (position != RecyclerView.NO_POSITION) {
            recyclerView.adapter?.notifyItemChanged(position, SELECTION_CHANGED_MARKER)
        }
    }

    private fun notifySelectionChanged() {
        for (observer in observers) observer.onSelectionChanged()
    }

    private fun onTap(details: ItemDetailsLookup.ItemDetails<K>, e: MotionEvent): Boolean {
        val key = details.getSelectionKey() ?: return false
        if (isSelected(key)) {
            // A tap on the only choice of a single-choice tracker keeps it.
            return predicate.canSelectMultiple() && deselect(key)
        }
        if (!hasSelection() && !details.inSelectionHotspot(e)) return false
        return predicate.canSetStateAtPosition(details.getPosition(), true) && select(key)
    }

    private fun onLongPress(details: ItemDetailsLookup.ItemDetails<K>) {
        val key = details.getSelectionKey() ?: return
        if (predicate.canSetStateAtPosition(details.getPosition(), true)) select(key)
    }

    private fun attachTouch(detailsLookup: ItemDetailsLookup<K>) {
        val detector = GestureDetector(recyclerView.context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onSingleTapUp(e: MotionEvent): Boolean {
                val details = detailsLookup.getItemDetails(e) ?: return false
                return onTap(details, e)
            }

            override fun onLongPress(e: MotionEvent) {
                detailsLookup.getItemDetails(e)?.let { onLongPress(it) }
            }
        })
        recyclerView.addOnItemTouchListener(object : RecyclerView.SimpleOnItemTouchListener() {
            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                detector.onTouchEvent(e)
                return false
            }
        })
    }

    abstract class SelectionObserver<K> {
        open fun onItemStateChanged(key: K, selected: Boolean) {}

        open fun onSelectionChanged() {}
    }

    abstract class SelectionPredicate<K> {
        abstract fun canSetStateForKey(key: K, nextState: Boolean): Boolean

        abstract fun canSetStateAtPosition(position: Int, nextState: Boolean): Boolean

        abstract fun canSelectMultiple(): Boolean
    }

    /**
     * `selectionId` and `storage` are accepted but never kept. The library's builder uses them to
     * key and write the selection into the saved-state `Bundle`.
     */
    class Builder<K>(
        selectionId: String,
        private val recyclerView: RecyclerView,
        private val keyProvider: ItemKeyProvider<K>,
        private val detailsLookup: ItemDetailsLookup<K>,
        storage: StorageStrategy<K>,
    ) {
        private var predicate: SelectionPredicate<K> = SelectionPredicates.createSelectAnything()

        fun withSelectionPredicate(predicate: SelectionPredicate<K>): Builder<K> = apply { this.predicate = predicate }

        fun build(): SelectionTracker<K> =
            SelectionTracker(recyclerView, keyProvider, predicate).also { it.attachTouch(detailsLookup) }
    }

    companion object {
        /** Payload of the adapter change sent for a row whose selection state changed. */
        const val SELECTION_CHANGED_MARKER = "Selection-Changed"
    }
}
