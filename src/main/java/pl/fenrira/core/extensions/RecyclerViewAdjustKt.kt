package pl.fenrira.core.extensions

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Runs adjuster on the holder of the given adapter position each time its view is attached. */
fun RecyclerView.adjustItemAt(position: Int, adjuster: (RecyclerView.ViewHolder) -> Boolean) =
    addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener {
        override fun onChildViewAttachedToWindow(view: View) {
            val holder = getChildViewHolder(view)
            if (holder.bindingAdapterPosition == position) adjuster(holder)
        }

        override fun onChildViewDetachedFromWindow(view: View) {}
    })
