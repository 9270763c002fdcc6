/*
 * Immutable range picker state: full bounds, visible bounds defaulting to -1, and the chosen
 * range.
 */
package ui.state

data class RangeFeatureUiState(
	val isLoading: Boolean = false,
	val min: Int = 0,
	val max: Int = 1,
	val visibleMin: Int = -1,
	val visibleMax: Int = -1,
	val selectedMin: Int = 0,
	val selectedMax: Int = 1,
	val handled: Boolean = false
) {
	companion object DEFAULT
}
