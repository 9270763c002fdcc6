package syncapi

import pl.fenrira.core.models.DecisionSymbol

/** Puts a decision sent for a user onto the locally kept data about that user. */
interface DecisionApi {
    suspend fun isDecisionApplied(decisionId: Int, profileId: String, result: DecisionSymbol): Boolean
}
