package syncapi

import pl.fenrira.core.models.DecisionSymbol

/** Puts a decision sent for a user onto the locally kept data about that user. */
interface DecisionApi {
    suspend fun applyDecision(userId: Int, profileId: String, symbol: DecisionSymbol): Boolean
}
