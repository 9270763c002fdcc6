/*
 * Gives each row whose LastAdapter holder binding is a StopwatchBinding an 8 dp inset on its left
 * and right. Other LastAdapter rows get the base class's zero offsets, and holders of any other
 * class are left unchanged.
 */
package pl.renlabex.app.ui.fragments

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.databinding.StopwatchBinding
import com.github.nitrico.lastadapter.Holder

internal class SpecialItemDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val viewHolder = parent.getChildViewHolder(view)
        if (viewHolder is Holder<*>) {
            val binder = viewHolder.binding
            if (binder is StopwatchBinding) {
                // At density 2, both insets are 16 px; RecyclerView adds them to the offsets from
                // the other decorations.
                outRect.left = (parent.context.resources.displayMetrics.density * 8).toInt()
                outRect.right = (parent.context.resources.displayMetrics.density * 8).toInt()
            } else {
                super.getItemOffsets(outRect, view, parent, state)
            }
        }
    }
}
