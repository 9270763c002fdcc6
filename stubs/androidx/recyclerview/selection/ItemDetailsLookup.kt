// Stand-in for androidx.recyclerview:recyclerview-selection (served only by Google's Maven, which is
// not reachable here): finds the item under a touch.
package androidx.recyclerview.selection

import android.view.MotionEvent

abstract class ItemDetailsLookup<K> {
    /** Details of the item under [e], or null when no item is there. */
    abstract fun getItemDetails(e: MotionEvent): ItemDetails<K>?

    abstract class ItemDetails<K> {
        abstract fun getPosition(): Int

        abstract fun getSelectionKey(): K?

        /** True where a single tap selects the item even when nothing is selected yet. */
        open fun inSelectionHotspot(e: MotionEvent): Boolean = false
    }
}
