/*
 * Shows a fixed number of placeholder items while real content loads. Each item is inflated from
 * layoutRes and wrapped in a PulseSkeletonLayout, and binding delays each item's pulse by its
 * position so the effect ripples down the list. The inflater exists only between attach and
 * detach, so holders can be created only while the adapter is attached to a RecyclerView.
 */
package app.media

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import pl.fenrira.core.ui.views.PulseSkeletonLayout

class SkeletonAdapter @JvmOverloads constructor(
    private val itemCount: Int,
    private val layoutRes: Int,
    private val mode: SkeletonMode = SkeletonMode.Pulse()
) : RecyclerView.Adapter<SkeletonAdapter.SkeletonViewHolder>() {

    private var inflater: LayoutInflater? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SkeletonViewHolder {
        // Throws NullPointerException if called before onAttachedToRecyclerView or after
        // onDetachedFromRecyclerView.
        val inflater = inflater!!
        val view = inflater.inflate(layoutRes, parent, false)
        return SkeletonViewHolder(view, mode)
    }

    override fun onBindViewHolder(holder: SkeletonViewHolder, position: Int) {
        val mode = holder.mode
        if (mode is SkeletonMode.Pulse) {
            // The cast holds because SkeletonViewHolder wraps every Pulse item in a
            // PulseSkeletonLayout.
            val layout = holder.itemView as PulseSkeletonLayout
            // Each following item starts pulsing a bit later than the previous one
            layout.initialDelayMillis = mode.delayNextMillis * position
            // With the default 150 ms, position 0 starts at once and position 3 waits 450 ms.
            layout.startPulse()
        }
    }

    override fun getItemCount(): Int = itemCount

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        inflater = LayoutInflater.from(recyclerView.context)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        inflater = null
    }

    sealed class SkeletonMode {
        data class Pulse(val delayNextMillis: Long = 150L) : SkeletonMode()
    }

    /**
     * The item is wrapped before reaching the superclass, so itemView is the skeleton container
     * and not the inflated layout.
     */
    class SkeletonViewHolder(itemView: View, val mode: SkeletonMode) :
        RecyclerView.ViewHolder(wrap(itemView, mode)) {

        companion object {
            // Puts the inflated item into the container that draws the skeleton effect
            private fun wrap(view: View, mode: SkeletonMode): View = when (mode) {
                is SkeletonMode.Pulse -> PulseSkeletonLayout(view.context).apply { addView(view) }
            }
        }
    }
}
