/*
 * Immutable snapshot of a feature list screen: loading flag, feature type, items, an optional
 * selection and save progress.
 */
package ui.state

import pl.fenrira.core.models.Feature
import pl.fenrira.core.models.FeatureList
import pl.fenrira.core.models.FeatureType
import pl.fenrira.core.models.SaveState

data class FeatureListUiState(
	val isLoading: Boolean = false,
	val type: FeatureType = FeatureType.UNSPECIFIED,
	val items: FeatureList = FeatureList.NULL,
	val selected: Feature? = null,
	val saveState: SaveState = SaveState.Unknown,
	val updateTime: Int = 0
)
