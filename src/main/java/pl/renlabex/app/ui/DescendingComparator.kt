/*
 * Treats a new value below the old one as equivalent, for distinctUntilChanged.
 */
package pl.renlabex.app.ui

internal object DescendingComparator {
    fun isDescending(old: Int, new: Int) = new < old
}
