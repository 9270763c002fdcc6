/*
 * A section with no data: its inner adapter always reports zero items and has no view holders to
 * create, and its parameters turn on the empty view. While shown, getItemCount gives one empty
 * row, plus a loader row in a loading state.
 */
package sections

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

abstract class EmptySection(show: Boolean
): AbsSection(
    object: AbsSection.ItemAdapter(){
        override fun getItemCount() = 0

        override fun getItem(position: Int) = null

        /**
         * With zero items reported, RecyclerView should never ask this adapter for a holder.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Nothing {
            throw IllegalStateException()
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        }
    },
    SectionParameters(isEmptyProvided = true, isVisible = show)
) {

    override fun createFooterViewHolder(parent: ViewGroup): RecyclerView.ViewHolder? = null

    override fun createItemViewHolder(parent: ViewGroup): RecyclerView.ViewHolder? = null
}
