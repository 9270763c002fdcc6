/*
 * Starts empty and ignores any select that would push the selection count past capacity: with
 * capacity 3 and three selected, 3 + 1 > 3 drops the call.
 */
package pl.fenrira.core.utils

class BoundedList private constructor(
    list: List<*>,
    private val capacity: Int
) : AbstractSelectionManager<Any?>(list) {

    companion object {
        fun create(capacity: Int): BoundedList {
            return BoundedList(emptyList<Any>(), capacity)
        }
    }

    override fun select(id: Any?) {
        if (selectionCount + 1 > capacity) return
        super.select(id)
    }
}
