/*
 * Keeps a local store of user decisions in step with the server and serves them to a paging stream
 * as an observable list. On the first or initial-refresh load it fetches everything in one call,
 * saves metadata to preferences, and writes pair and decision rows stamped with a type. On later
 * loads it reads the local list first and calls the server only when too few rows are stored for
 * the requested window. Each page it returns wraps a fresh store query, deduplicated by id.
 */
package decisions.sync

import android.app.Application
import androidx.lifecycle.asFlow
import app.database.dao.DecisionStore
import app.feature.FeatureResult
import app.paging3.DecisionStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext
import logging.Logger2
import pl.fenrira.core.extensions.networkCallImpl
import pl.fenrira.core.models.DecisionSymbol
import pl.fenrira.core.models.MetadataDecisions
import pl.fenrira.core.models.UserDecisionData
import pl.fenrira.core.sync.responses.UsersDecisionsApiResponse
import pl.fenrira.core.utils.interfaces.ApiService

/**
 * When overrideSymbol is set it decides which rows are read and which type new rows are stamped
 * with, but the paged server request still sends symbol.type.
 */
class DecisionsSyncUseCase(
        private val application: Application,
        private val dao: DecisionStore,
        private val service: ApiService,
        private val symbol: DecisionSymbol,
        private val overrideSymbol: DecisionSymbol? = null,
) : DecisionStream<Int, UserDecisionData>() {

    /**
     * Counts the first emission of a fresh query after duplicates are dropped, so it can be lower
     * than the number of stored rows.
     */
    private suspend fun countDecisions() = this.buildDecisionFlow().first().size

    private fun buildDecisionFlow(): Flow<List<UserDecisionData>> {
        val flow = if (overrideSymbol != null) {
            when (overrideSymbol) {
                // A NEUTRAL override reads YES rows, which matches storeDecisions stamping rows
                // YES under that override.
                DecisionSymbol.NEUTRAL -> dao.observeCount(Int.MAX_VALUE, DecisionSymbol.YES)
                                                     .asFlow()
                else -> dao.observeBySymbol(Int.MAX_VALUE, overrideSymbol)
                        .asFlow()
            }
        } else {
            dao.observeByKey(Int.MAX_VALUE, symbol.type).asFlow()
        }
        return object : Flow<List<UserDecisionData>> {
            override suspend fun collect(collector: FlowCollector<List<UserDecisionData>>) {
                flow.collect { list ->
                    // Keeps only the first entry for each id
                    val seen = HashSet<Int>()
                    val unique = ArrayList<UserDecisionData>()
                    for (item in list) {
                        // add returns false for an id already seen, so ids [3, 5, 3] emit as [3,
                        // 5].
                        if (seen.add(item.id)) {
                            unique.add(item)
                        }
                    }
                    collector.emit(unique)
                }
            }
        }
    }

    private suspend fun syncDecisions(params: LoadParams<Int>): LoadResult<Int, UserDecisionData> {
        val apiResult = networkCallImpl({ service.getDecisions() }) { requireNotNull(it.result) }
        // An error result is returned as a load error before anything is written to the store.
        if (apiResult is FeatureResult.Error) {
            return LoadResult.LoadError(apiResult.error)
        }

        val response = (apiResult as? FeatureResult.Success)?.data
                       ?: return LoadResult.LoadInvalid()

        // Only the PAIR symbol calls fetchByUser("pairs"); every other symbol calls loadDecisions.
        if (symbol != DecisionSymbol.PAIR) {
            dao.loadDecisions()
        } else {
            dao.fetchByUser("pairs")
        }

        storeMetadata(response.metadata)
        storePairs(response.pairsResult)

        // A PAIR sync stores pairs and metadata only and ignores the decision part of the
        // response.
        if (symbol != DecisionSymbol.PAIR) {
            storeDecisions(response.decisionResult)
        }

        return LoadResult.LoadPage(this.buildDecisionFlow(), null, countDecisions())
    }

    private suspend fun storeDecisions(result: UsersDecisionsApiResponse.DecisionResult?): Int = withContext(
            Dispatchers.IO) {
        if (result == null) return@withContext 0
        // NEUTRAL becomes YES so that the stored rows appear in the NEUTRAL query built above.
        val sym = overrideSymbol?.let {
            if (it == DecisionSymbol.NEUTRAL) DecisionSymbol.YES
            else it
        }
                  ?: symbol
        val data = result.data ?: emptyList()
        val list = ArrayList<UserDecisionData>(data.size)
        for (d in data) {
            // This sets the type on the response objects themselves instead of on copies.
            d.type = sym.type
            list.add(d)
        }
        dao.insertDecisions(list.toTypedArray<UserDecisionData?>())
        // load compares this count with zero.
        list.size
    }

    private suspend fun storeMetadata(decisions: MetadataDecisions?) {
        decisions?.let {
            withContext(Dispatchers.IO) {
                MetadataDecisions.toPrefs(it, application)
            }
        }
    }

    private suspend fun storePairs(result: UsersDecisionsApiResponse.DecisionResult?) {
        withContext(Dispatchers.IO) {
            if (result == null) return@withContext
            val data = result.data ?: emptyList()
            val list = ArrayList<UserDecisionData>(data.size)
            for (d in data) {
                d.type = DecisionSymbol.PAIR.type
                list.add(d)
            }
            dao.insertDecisions(list.toTypedArray<UserDecisionData?>())
        }
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, UserDecisionData> {
        Logger2.debug("$symbol/$overrideSymbol/$params")

        // A missing key or an initial refresh runs the full sync instead of a paged fetch.
        if (params.key == null || (params is LoadParams.Refresh && params.isInitial)) {
            return syncDecisions(params)
        }
        val offset = params.key ?: 0

        val currentList = this.buildDecisionFlow().first()

        // With loadSize 20 and offset 40, sixty or more local rows return the cached page without
        // a network call.
        if (currentList.size >= params.loadSize + offset) {
            return LoadResult.LoadPage(this.buildDecisionFlow(), null, currentList.size)
        }

        val apiResult = networkCallImpl({
            service.getDecisionsList(
                    params.loadSize,
                    offset,
                    symbol.type
            )
        }) { requireNotNull(it.result) }

        if (apiResult is FeatureResult.Error) {
            return LoadResult.LoadError(apiResult.error)
        }

        val result = (apiResult as? FeatureResult.Success)?.data
                     ?: return LoadResult.LoadInvalid()

        val inserted = storeDecisions(result)

        // An empty response on a non-empty list returns LoadInvalid. On an empty list the result
        // is a page with a count of zero.
        if (currentList.isNotEmpty() && inserted == 0) {
            return LoadResult.LoadInvalid()
        }

        return LoadResult.LoadPage(this.buildDecisionFlow(), null, this.countDecisions())
    }

}
