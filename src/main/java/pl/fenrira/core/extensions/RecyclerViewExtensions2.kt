package pl.fenrira.core.extensions

import androidx.recyclerview.widget.RecyclerView

/**
 * keySelector is called with each hit item's holder binding to produce its key.
 */
fun RecyclerView.createGestureListener(consumeAll: Boolean, keySelector: (Any) -> Any?): b3.p<Any> {
    return RecyclerItemGestureDetector(this, consumeAll, keySelector)
}

fun RecyclerView.createSelectionProvider(keySelector: (Any) -> Any?): b3.q_2<*> {
    return KeyedChildTracker(this, keySelector)
}
