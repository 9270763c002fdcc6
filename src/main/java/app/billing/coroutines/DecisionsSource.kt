/*
 * Fetches the user's decision lists from the API and caches them locally. transform splits a
 * response into metadata, pairs and decisions; process writes the metadata to preferences under
 * prefsKey and both lists to the DecisionStore, each tagged with its DecisionSymbol type;
 * parseBody rebuilds the same triple from preferences and the store. All three overrides share one
 * triple shape, while the order in which they run is set by LiveRequest.
 */
package app.billing.coroutines

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import app.database.dao.DecisionStore
import pl.fenrira.core.App
import pl.fenrira.core.models.DecisionSymbol
import pl.fenrira.core.models.MetadataDecisions
import pl.fenrira.core.models.UserDecisionData
import pl.fenrira.core.sync.responses.UsersDecisionsApiResponse
import pl.fenrira.core.utils.interfaces.ApiService
import retrofit2.Call

class DecisionsSource(
    private val dao: DecisionStore,
    private val service: ApiService,
    private val prefsKey: String,
    private val limit: Int = 25,
    private val skipEmpty: Boolean = false,
) : LiveRequest<UsersDecisionsApiResponse, Triple<MetadataDecisions, List<UserDecisionData>, List<UserDecisionData>>>(){

    override suspend fun process(result: Triple<MetadataDecisions, List<UserDecisionData>, List<UserDecisionData>>?) {
        result?.let {
            MetadataDecisions.toPrefs(result.first, App.getContext(), prefsKey)
            // Pairs and decisions are saved separately, each stamped with its own symbol type,
            // because parseBody later reads them back by that type.
            dao.saveDecisions(*result.second.onEach { it.type = DecisionSymbol.PAIR.type }.toTypedArray())
            dao.saveDecisions(*result.third.onEach { it.type = DecisionSymbol.YES.type }.toTypedArray())
        }
    }

    /**
     * Returns true when skipEmpty is set or either list is null or empty; 3 pairs with 0 decisions
     * gives true, so only two non-empty lists with skipEmpty false give false.
     */
    override fun isSameResult(result: Triple<MetadataDecisions, List<UserDecisionData>, List<UserDecisionData>>?): Boolean =
        skipEmpty || result?.second.isNullOrEmpty() || result?.third.isNullOrEmpty()

    /**
     * Returns null when the response has no result; otherwise metadata, pairsResult.data and
     * decisionResult.data must all be present, or the !! assertions throw.
     */
    override suspend fun transform(value: UsersDecisionsApiResponse) = value.result?.let { r ->
                Triple(r.metadata!!, r.pairsResult!!.data!!, r.decisionResult!!.data!!) }

    override fun createCall(): Call<UsersDecisionsApiResponse?> =  service.getDecisions()

    // Emits a single value once both the cached pairs and the cached decisions have been loaded
    override suspend fun parseBody(): LiveData<Triple<MetadataDecisions, List<UserDecisionData>, List<UserDecisionData>>> =
        MediatorLiveData<Triple<MetadataDecisions, List<UserDecisionData>, List<UserDecisionData>>>().also {
            // Metadata is read once when the LiveData is built and is not refreshed by later
            // preference writes.
            val metadata = MetadataDecisions.fromPrefs(App.getContext(), prefsKey)

            // Both queries are capped at limit rows, 25 by default.
            val pairs = dao.observeByKey(limit, DecisionSymbol.PAIR.type)
            val decisions = dao.observeByKey(limit, DecisionSymbol.YES.type)
            // Decisions are observed only after pairs deliver, and each source is removed after
            // its first value, so later store updates never re-post.
            it.addSource(pairs){pairsData ->
                it.removeSource(pairs)

                it.addSource(decisions){decisionsData ->
                    it.removeSource(decisions)
                    it.postValue(Triple(metadata, pairsData, decisionsData!!))
                }
            }
        }
}
