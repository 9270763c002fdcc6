/*
 * Gives a holder's item view a 12 dp top and 24 dp bottom margin, reapplies the params and always
 * returns true; LiveRoomsFragment hands it to adjustItemAt as a function value.
 */
package pl.renlabex.app.ui.fragments

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

internal object ItemMarginAdjuster : (RecyclerView.ViewHolder) -> Boolean {
    fun adjust(it: RecyclerView.ViewHolder): Boolean {
        it.itemView.apply {
            // The cast throws ClassCastException unless the item view's layout params are margin
            // params.
            val params = layoutParams as ViewGroup.MarginLayoutParams

            // The dp values are truncated to px: at density 1.5 these become 18 and 36 px, and at
            // density 1.33125 the 12 dp margin becomes 15 px.
            params.topMargin = (it.itemView.resources.displayMetrics.density * 12).toInt()
            params.bottomMargin = (it.itemView.resources.displayMetrics.density * 24).toInt()

            setLayoutParams(params)
            return true
        }
    }

    override fun invoke(p1: RecyclerView.ViewHolder): Boolean {
        return adjust(p1)
    }
}
