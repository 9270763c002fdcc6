/*
 * ArrayList whose mutators report size changes: each override records the size, calls the
 * ArrayList method, then hands the old and new size to every callback in registration order.
 * Callbacks get sizes, not positions, so inserting at index 0 into 4 items reports (4, 5), the
 * same as an append.
 */
package pl.fenrira.core.utils.interfaces

import java.util.function.Predicate

open class ObservableArrayList<T> : ArrayList<T?>() {


    /**
     * Plain list: a callback added twice is notified twice, and the only way to remove one is
     * clearCallbacks.
     */
    private val callbacks = mutableListOf<Callback2>()

    // Passes the size before and after a change to every registered callback.
    private fun notifyRange(
        start: Int,
        end: Int
    ) {
        this@ObservableArrayList.callbacks.forEach { callback2 ->
            callback2.onRangeChanged(start, end)
        }
    }

    override fun add(element: T?): Boolean {
        val oldSize = this.size
        val changed = super.add(element)
        if (changed) {
            notifyRange(oldSize, this.size)
        }
        return changed

    }

    override fun addAll(elements: Collection<T?>): Boolean {
        val oldSize = this.size
        val changed = super.addAll(elements)
        if (changed) {
            notifyRange(oldSize, this.size)
        }
        return changed
    }

    fun addCallback(callback2: Callback2) {
        this.callbacks.add(callback2)
    }

    fun clearCallbacks() {
        this.callbacks.clear()
    }

    override fun clear() {
        val size = this.size
        super.clear()
        // Notifies even when the list was already empty, e.g. an empty list reports (0, 0).
        this.notifyRange(size, 0)
    }

    override fun removeAt(index: Int): T? {
        val size = this.size
        val removedItem = super.removeAt(index)
        // Keyed on the removed element, so removing a null slot sends nothing even though size
        // dropped by one.
        removedItem?.let {
            this.notifyRange(size, this.size)
        }
        return removedItem
    }

    // Replaces the whole content and notifies once.
    fun replaceWith(elements: Collection<T?>): Boolean {
        val size = this.size
        super.clear()
        val addAll = super.addAll(elements)
        // Always notifies: replacing 3 items with 2 reports (3, 2), and replacing with an empty
        // collection still sends (3, 0).
        this.notifyRange(size, this.size)
        return addAll
    }

    override fun removeAll(elements: Collection<T?>): Boolean {
        val size = this.size
        val removeAll = super.removeAll(elements)
        if (removeAll) {
            this.notifyRange(size, this.size)
        }
        return removeAll
    }

    override fun removeIf(filter: Predicate<in T?>): Boolean {
        val size = this.size
        val removeIf = super.removeIf(filter)
        if (removeIf) {
            this.notifyRange(size, this.size)
        }
        return removeIf
    }

    override fun removeRange(fromIndex: Int, toIndex: Int) {
        val size = this.size
        super.removeRange(fromIndex, toIndex)
        // Compares sizes because this method returns nothing to signal a change.
        if (size != this.size) {
            this.notifyRange(size, this.size)
        }
    }

    override fun set(index: Int, element: T?): T? {
        val size = this.size
        val set = super.set(index, element)
        // set never changes size, so start equals end, e.g. (5, 5); overwriting a null slot skips
        // the call.
        if (set != null) {
            this.notifyRange(size, this.size)
        }
        return set
    }

    override val size: Int
        get() = super.size

    override fun remove(element: T?): Boolean {
        val size = this.size
        val remove = super.remove(element)
        if (remove) {
            this.notifyRange(size, this.size)
        }
        return remove
    }

    override fun add(index: Int, element: T?) {
        val size = this.size
        super.add(index, element)
        // Always notifies, since a successful insert grows size by one; a bad index throws before
        // this line.
        this.notifyRange(size, this.size)
    }

    override fun addAll(index: Int, elements: Collection<T?>): Boolean {
        val size = this.size
        val addAll = super.addAll(index, elements)
        if (addAll) {
            this.notifyRange(size, this.size)
        }
        return addAll
    }

    interface Callback2 {
        fun onRangeChanged(start: Int, end: Int)

    }
}
