/*
 * Immutable snapshot of the browsing-filter screen: two Filter values (last defaults to whatever
 * first was given), option lists, nullable current selections, and age ranges that start empty.
 */
package accountui

import app.gender.GenderType
import pl.fenrira.core.models.DecisionSymbol
import pl.fenrira.core.models.Filter

public data class BrowsingSettingsUiState(
    public val isLoading: Boolean = false,

    public val first: Filter = Filter.default,
    public val last: Filter = first,

    public val genderTypes: List<GenderType> = listOf(),
    public val reactionTypes: List<DecisionSymbol> = listOf(),

    public val selectedGender: GenderType? = null,
    public val selectedReaction: DecisionSymbol? = null,

    public val ageBetween: IntRange = IntRange.EMPTY,
    public val selectedAgeBetween: IntRange = IntRange.EMPTY
)
