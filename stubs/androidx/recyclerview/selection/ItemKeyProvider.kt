// Stand-in for androidx.recyclerview:recyclerview-selection (served only by Google's Maven, which is
// not reachable here): maps adapter positions to selection keys and back.
package androidx.recyclerview.selection

import androidx.recyclerview.widget.RecyclerView

abstract class ItemKeyProvider<K>(val scope: Int) {
    /** The key of the item at [position], or null when it has none. */
    abstract fun getKey(position: Int): K?

    /** The adapter position of [key], or [RecyclerView.NO_POSITION] when it is not known. */
    abstract fun getPosition(key: K): Int
}
