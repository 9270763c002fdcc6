/*
 * Factory extensions that connect a RecyclerView to the selection helpers, sharing one keySelector
 * that maps an item to its selection key.
 */
package pl.fenrira.core.extensions

import androidx.recyclerview.selection.ItemDetailsLookup
import androidx.recyclerview.selection.ItemKeyProvider
import androidx.recyclerview.widget.RecyclerView

fun RecyclerView.createGestureListener(consumeAll: Boolean, keySelector: (Any) -> Any?): ItemDetailsLookup<Any> {
    return RecyclerItemGestureDetector(this, consumeAll, keySelector)
}

fun RecyclerView.createSelectionProvider(keySelector: (Any) -> Any?): ItemKeyProvider<*> {
    return KeyedChildTracker(this, keySelector)
}
