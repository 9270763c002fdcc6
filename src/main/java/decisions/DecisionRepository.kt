/*
 * Implements the proposal repository over two network APIs and two local DAOs. Cache refresh,
 * paging and the filtered result stream all go through one ProposalSyncer, so they share its
 * state. Voting first writes the decision into the locally stored proposal, then sends it to the
 * legacy API, and clears the stored decision if the send ends in an error result. Withdrawal calls
 * the legacy API and maps the response into success or a thrown exception.
 */
package decisions

import app.database.dao.DecisionStore
import app.database.dao.ProposalLoader
import app.feature.FeatureResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.withContext
import logging.Logger2
import errors.ApiException
import app.billing.coroutines.BasePageSource
import app.billing.coroutines.ProposalSyncer
import pl.fenrira.core.extensions.networkCallImpl
import pl.fenrira.core.extensions.nullIfBlank
import pl.fenrira.core.models.DecisionState
import pl.fenrira.core.models.DecisionSymbol
import pl.fenrira.core.models.DecisionValue
import pl.fenrira.core.models.Filter
import pl.fenrira.core.models.ProposalData
import pl.fenrira.core.models.User1
import pl.fenrira.core.sync.responses.DecisionResponse
import pl.fenrira.core.utils.interfaces.ApiService
import pl.fenrira.core.utils.interfaces.LegacyApiService
import app.proposals.ProposalRepository
import retrofit2.Call
import retrofit2.await

internal class DecisionRepository(
    private val legacyApi: LegacyApiService,
    private val api: ApiService,
    private val proposalDao: ProposalLoader,
    private val decisionDao: DecisionStore
) : ProposalRepository {

    /**
     * Built once per repository and used by syncAll, syncProposals and filteredProposals, so
     * refreshing and paging act on the same syncer.
     */
    private val syncer = ProposalSyncer(legacyApi, proposalDao, true)

    override suspend fun syncAll() = withContext(Dispatchers.IO) {
        syncer.refreshCache()
    }

    override suspend fun syncProposals() = withContext(Dispatchers.IO) {
        syncer.requestNext()
    }


    /**
     * The mapper returns Unit, so callers learn only whether the call succeeded.
     */
    override suspend fun syncWithdrawals() = networkCallImpl(
        call = { api.clearDecisionsAverage() },
        mapper = { }
    )

    override suspend fun fetchByLogin(login: String) = proposalDao.fetchByKey(login)

    /**
     * The flow builder is cold: syncer.getResults runs only when the flow is collected, and again
     * for each new collection.
     */
    override fun filteredProposals(filter: Filter, pageSize: Int): Flow<FeatureResult<List<ProposalData>?>> = flow {
        emitAll(syncer.getResults(BasePageSource.LoadParams(filter, pageSize)))
    }

    override suspend fun vote(
        user: User1,
        value: DecisionValue,
        symbol: DecisionSymbol?
    ): FeatureResult<DecisionState> = withContext(Dispatchers.IO) {
        // The local write happens before the network call; if it fails, the error is only logged
        // and the vote is still sent.
        try {
            updateProposal(user.id, value)
        } catch (e: Exception) {
            Logger2.logError(e)
        }
        val result = sendVoteInternal(user, value, symbol)
        // On an error result the stored decision is set to null; the value held before the vote is
        // not restored.
        if (result is FeatureResult.Error) { val error = result.error
            try {
                updateProposal(user.id, null)
            } catch (e: Exception) { }    // ignoring failure of the reverting update
            Logger2.logError(error)
        }
        return@withContext result
    }

    override suspend fun withdraw(amount: Int) = withContext(Dispatchers.IO) {
        networkCallImpl(
            call = { legacyApi.withdrawMagnes(amount) },
            mapper = { response ->
                if (response.isValidAndOk()) {
                    decisionDao.findDecision(amount)
                    return@networkCallImpl
                } else {
                    // A valid but not-OK response becomes an ApiException with its code and
                    // message; an invalid one becomes an IllegalStateException with no message.
                    if (response.isValid()) {
                        throw ApiException(response.errorCode.toString(), response.errorMessage)
                    } else {
                        throw IllegalStateException()
                    }
                }
            }
        )
    }

    private suspend fun sendVoteInternal(
        user: User1,
        value: DecisionValue,
        symbol: DecisionSymbol?,
    ): FeatureResult<DecisionState> {

        return withContext(Dispatchers.IO) {

            // A symbol is sent only with YES; for example, NO with a symbol still sends a null
            // subtype.
            val subtype: Int? = if (value == DecisionValue.YES) symbol?.subtype else null
            // Only YES and NO have their own strings; any other value is sent as "maybe".
            val rawValue = when (value) {
                DecisionValue.YES -> "tak"
                DecisionValue.NO -> "nie"
                else -> "maybe"
            }

            val response: DecisionResponse
            try {
                // Any exception from the cast or from awaiting the call is returned as an error
                // result instead of being thrown.
                response = (legacyApi.sendDecision(user.id, rawValue, subtype) as Call<DecisionResponse>).await()
            } catch (e: Exception) {
                return@withContext FeatureResult.factory.errorFromThrowable(e)

            }
            try {
                if (response.isOk()) {
                    // A subtype of zero or less means the response carries no symbol.
                    val returnedSymbol = if (response.subtype > 0) DecisionSymbol.parse(response.subtype) else null
                    return@withContext FeatureResult.factory.successWithStatus(DecisionState.Success(
                        userId = user.id,
                        userLogin = response.login?.nullIfBlank ?: user.login.orEmpty(),
                        mutually = response.isMutually,
                        mySymbol = symbol,
                        theirSymbol = returnedSymbol,
                        title = response.decisionTitle,
                        description = response.decisionText,
                        value = value,
                    ))
                } else {
                    if (response.alreadyVoted()) {
                        // Here errorInfo is taken even when it is blank; only a null errorInfo
                        // falls back to errorMessage.
                        val info = response.errorInfo ?: response.errorMessage
                        val error = IllegalStateException(info)
                        return@withContext FeatureResult.factory.errorFromThrowable(error, DecisionState.Failure.AlreadyVoted(user.id, user.login.orEmpty(), value, error))
                    } else {
                        // Takes the first non-blank of errorInfo and errorMessage; if both are
                        // blank, error code 5 gives "Error[5]".
                        val error = response.errorInfo?.nullIfBlank
                            ?: response.errorMessage?.nullIfBlank ?: "Error[${response.errorCode}]"
                        return@withContext FeatureResult.factory.errorFromMessage(error)
                    }
                }
            } catch (e: Exception) {
                // Catches exceptions raised while reading the response, including any from
                // DecisionSymbol.parse.
                return@withContext FeatureResult.factory.errorFromThrowable(e)
            }
        }
    }

    private suspend fun updateProposal(id: Int, value: DecisionValue?) = withContext(Dispatchers.IO) {
        // Passing null clears the decision on the stored proposal.
        proposalDao.updateProposal(id) { data -> data.copy(decision = value) }
    }

}
