/*
 * Clears any existing selection before each select call, so a new pick replaces the earlier one
 * instead of adding to it.
 */
package pl.fenrira.core.utils

class SingleSelectionList(
    items: List<Any?>,
) : AbstractSelectionManager<Any?>(items) {

    companion object {
        fun createEmpty() = SingleSelectionList(emptyList())
    }

    override fun select(item: Any?) {
        if (selectionCount == 0) {
            return super.select(item)
        }
        clearSelection()
        super.select(item)
    }

}
