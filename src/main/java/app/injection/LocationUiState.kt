/*
 * Holds the state of a location screen: loading flag, search results, the chosen location
 * (NoLocation until one is set) and the share status.
 */
package app.injection

import pl.fenrira.core.models.Location1
import pl.fenrira.core.models.NoLocation
import pl.fenrira.core.models.SaveState

data class LocationUiState(
    val isLoading: Boolean = false,
    val queryResult: List<Location1> = listOf(),
    val selected: Location1 = NoLocation,
    val shared: Location1? = null,
    val shareState: SaveState = SaveState.Unknown
)
