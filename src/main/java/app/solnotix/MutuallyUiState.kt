/*
 * Holds immutable state for a two-person view: two avatars with their reactions, optional texts
 * and a loading flag. userLogin is the only field without a default, so every instance must supply
 * it.
 */
package app.solnotix

import pl.fenrira.core.models.DecisionSymbol
import pl.fenrira.core.ui.interfaces.TextProvider

data class MutuallyUiState(
    val isLoading: Boolean = false,
    val avatar1: String? = null,
    val avatar2: String? = null,
    val reaction1: DecisionSymbol = DecisionSymbol.NEUTRAL,
    val reaction2: DecisionSymbol = DecisionSymbol.NEUTRAL,
    val message: TextProvider? = null,
    val title: TextProvider? = null,
    val description: TextProvider? = null,
    val userId: Int = 0,
    val userLogin: String,
)
