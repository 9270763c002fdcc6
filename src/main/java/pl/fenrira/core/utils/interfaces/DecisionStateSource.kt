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
     * Number of decision types for the given symbol; a null symbol is accepted.
     */
    fun typeCountFor(selected: DecisionSymbol?): Int

    suspend fun selectSymbol(s: DecisionSymbol?): Boolean
}
