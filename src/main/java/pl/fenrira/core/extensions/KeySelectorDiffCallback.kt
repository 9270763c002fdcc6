package pl.fenrira.core.extensions

import androidx.recyclerview.widget.DiffUtil

/**
 * Uses the given [keySelector] function to retrieve the item key to determine if items are the
 * same between oldItem and newItem.
 */
internal class KeySelectorDiffCallback(private val keySelector: (Any) -> Any?) : DiffUtil.ItemCallback<Any>() {

    override fun areContentsTheSame(oldItem: Any, newItem: Any): Boolean {
        // Contents are compared with equals, so item types need a meaningful equals for change
        // detection.
        return oldItem == newItem
    }

    override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean {
        // Two items with null keys count as the same item.
        return keySelector(oldItem) == keySelector(newItem)
    }
}
