package pl.fenrira.core.utils.interfaces

import kotlinx.coroutines.flow.Flow
import pl.fenrira.core.models.DecisionSymbol

interface DecisionStateSource : DecisionMerger {
    data class State(
        val selected: DecisionSymbol?,
        val symbols: List<DecisionSymbol>
    )

    val state: Flow<State>

    /**
     * Resolved colour int for the given symbol; a null symbol is accepted.
     */
    fun colorFor(symbol: DecisionSymbol?): Int

    suspend fun selectSymbol(symbol: DecisionSymbol?): Boolean
}
