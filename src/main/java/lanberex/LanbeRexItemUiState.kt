/*
 * Holds one list item's display data together with callbacks that accept or discard that item.
 */
package lanberex

import pl.fenrira.core.ui.interfaces.TextProvider

data class LanbeRexItemUiState(
    val id: Int,
    val accepted: Boolean,
    val title: TextProvider,
    val description: TextProvider,
    val avatar: String?,
    val onAccept: () -> Unit,
    val onDiscard: () -> Unit
)
