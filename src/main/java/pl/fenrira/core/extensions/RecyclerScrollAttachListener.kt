/*
 * Attach-state listener that adds the InfiniteScrollListener to its RecyclerView on attach while
 * enabledRef is false, and on detach removes it and resets enabledRef to false.
 */
package pl.fenrira.core.extensions

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import kotlin.jvm.internal.Ref

class RecyclerScrollAttachListener(private val scrollListener: InfiniteScrollListener, private val enabledRef: Ref.BooleanRef) : View.OnAttachStateChangeListener {
    override fun onViewAttachedToWindow(v: View) {
        if(!enabledRef.element)
            (v as RecyclerView).addOnScrollListener(scrollListener)
    }

    override fun onViewDetachedFromWindow(v: View) {
        (v as RecyclerView).removeOnScrollListener(scrollListener)
        enabledRef.element = false
    }
}
