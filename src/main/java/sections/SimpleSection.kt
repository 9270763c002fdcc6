/*
 * Section base that returns null for the item, footer and empty view holders, so a subclass relies
 * on the nested-list header that AbsSection already creates.
 */
package sections

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

abstract class SimpleSection(adapter: ItemAdapter, parameters: SectionParameters
): AbsSection(adapter, parameters) {

    override fun createItemViewHolder(parent: ViewGroup): RecyclerView.ViewHolder? = null

    override fun createFooterViewHolder(parent: ViewGroup): RecyclerView.ViewHolder? = null

    override fun createEmptyViewHolder(parent: ViewGroup): RecyclerView.ViewHolder? = null
}
