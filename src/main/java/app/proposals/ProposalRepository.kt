package app.proposals

import app.feature.FeatureResult
import kotlinx.coroutines.flow.Flow
import pl.fenrira.core.models.DecisionState
import pl.fenrira.core.models.DecisionSymbol
import pl.fenrira.core.models.DecisionValue
import pl.fenrira.core.models.Filter
import pl.fenrira.core.models.ProposalData
import pl.fenrira.core.models.User1

/** Proposals to decide on, the decisions sent about them, and withdrawing or clearing them. */
interface ProposalRepository {

    /** Reloads the proposals from the first page. */
    suspend fun syncAll()

    /** Loads the next page of proposals. */
    suspend fun syncProposals()

    /** Clears the decisions average (the rating) on the server. */
    suspend fun syncWithdrawals(): FeatureResult<Unit>

    suspend fun fetchByLogin(login: String): ProposalData?

    fun filteredProposals(filter: Filter, pageSize: Int): Flow<FeatureResult<List<ProposalData>?>>

    suspend fun vote(user: User1, value: DecisionValue, symbol: DecisionSymbol?): FeatureResult<DecisionState>

    /** Takes back the decision about the user [amount] (its id). */
    suspend fun withdraw(amount: Int): FeatureResult<Unit>
}
