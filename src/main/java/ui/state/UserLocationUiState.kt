/*
 * Immutable snapshot of a location picker: search results, the selection (NoLocation when none),
 * save state and share button state.
 */
package ui.state

import pl.fenrira.core.models.Location1
import pl.fenrira.core.models.NoLocation
import pl.fenrira.core.models.SaveState

data class UserLocationUiState(
	val isLoading: Boolean = false,
	val queryResult: List<Any> = emptyList(),
	val locationsResult: List<Any> = emptyList(),
	val selected: Location1 = NoLocation,
	val state: SaveState = SaveState.Unknown,
	val share: ShareButtonState,
	val updateTime: Int = 0
)
