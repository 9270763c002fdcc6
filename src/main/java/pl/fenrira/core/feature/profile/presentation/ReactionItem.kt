/*
 * Models the reactions a list can show, as a sealed type with two kinds. Both kinds carry an id,
 * an icon and an optional background. One kind is a selectable item with a label, and it also
 * provides its id as its list key. The other kind carries progress counts plus in-progress and
 * completed flags.
 */
package pl.fenrira.core.feature.profile.presentation

import android.graphics.drawable.Drawable
import pl.fenrira.core.utils.interfaces.KeyedItem

sealed interface ReactionItem {

    val id: String
    val drawable: Drawable
    /**
     * Null means no background. DefaultItem defaults this to null, but ProgressItem must always be
     * given one, even if that value is null.
     */
    val background: Drawable?

    data class DefaultItem(
        override val id: String,
        val label: String?,
        val isSelected: Boolean,
        override val drawable: Drawable,
        override val background: Drawable? = null,
        val isSelectable: Boolean = true,
        val adjustDrawableBounds: Boolean = false
    ) : ReactionItem, KeyedItem {

        // Keyed by id, so two DefaultItem items with the same id share one key.
        override val key: String
            get() = id

    }

    data class ProgressItem(
        override val id: String,
        override val drawable: Drawable,
        override val background: Drawable?,
        val currentProgress: Int,
        val total: Int,
        val inProgress: Boolean,
        val isCompleted: Boolean
    ) : ReactionItem

}
