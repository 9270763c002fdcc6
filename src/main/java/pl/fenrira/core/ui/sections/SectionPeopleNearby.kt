package pl.fenrira.core.ui.sections

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.resources.LayoutIds
import app.ui.binding2.ItemViewHolder
import pl.fenrira.core.models.HeaderData
import pl.fenrira.core.models.UserData
import sections.SectionParameters
import sections.SimpleSection

/**
 * The suggested people nearby shown under a list that has few entries of its own: a header and the
 * suggestion tiles, hidden until a screen shows it.
 */
class SectionPeopleNearby(private val title: String) : SimpleSection(
    SuggestionsAdapter(),
    SectionParameters(isHeaderProvided = true, isLoadingProvided = false, isVisible = false)
) {

    override fun createHeaderViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
        ItemViewHolder(parent, LayoutIds.section_grid_header)

    override fun bindHeaderViewHolder(viewHolder: RecyclerView.ViewHolder) {
        (viewHolder as? ItemViewHolder)?.bind(HeaderData(title))
    }

    private class SuggestionsAdapter : ItemAdapter() {
        override fun getItemId(position: Int): Long = (getItem(position) as? UserData)?.id?.toLong() ?: -1

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            ItemViewHolder(parent, LayoutIds.item_tile_suggestion)

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder as? ItemViewHolder)?.bind(getItem(position))
        }
    }
}
