/*
 * Holds a list's loading flag and items, which default to not loading and empty.
 */
package lanberex

data class PendingStarsListUiState(
    val isLoading: Boolean = false,
    val items: List<LanbeRexItemUiState> = emptyList(),
)
