/*
 * Pages suggested users: fetchResult asks the API for loadSize suggestions and turns the reply
 * into a FeatureResult, and handleNext inserts the fetched users into the DAO, whose stored list
 * getSource observes.
 */
package data

import app.billing.coroutines.BasePageSource
import app.database.dao.UserSuggestionDao
import app.feature.FeatureResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import pl.fenrira.core.models.UserSuggestionData
import pl.fenrira.core.utils.interfaces.ApiService
import retrofit2.Call
import retrofit2.await
import pl.fenrira.core.sync.responses.UsersSuggestionsApiResponse

/** Suggested users: the stored list, filled from the API each time it is asked for. */
class SuggestionDataSource(
    private val dao: UserSuggestionDao,
    private val api: ApiService
) : BasePageSource<Int, UserSuggestionData>() {

    @Suppress("UNCHECKED_CAST")
    override fun getSource(): Flow<List<UserSuggestionData>?> =
        dao.observeSuggestions() as Flow<List<UserSuggestionData>?>

    /** As getResults, a missing list reported as an empty one. */
    suspend fun getResults2(params: LoadParams<Int>): Flow<FeatureResult<List<UserSuggestionData>>> =
        getResults(params).map { result -> result.map { it.orEmpty() } }

    override suspend fun loadInitial() {}

    override suspend fun fetchResult(params: LoadParams<Int>): FeatureResult<List<UserSuggestionData>?> = try {
        // Only the load size is sent, not the key, so every page makes the same request.
        val response = (api.getSuggestions(params.loadSize) as Call<UsersSuggestionsApiResponse>).await()
        // A reply without a result still succeeds, with null users; a failed reply uses the
        // server's message or, lacking one, e.g. "Error[500]" from its status.
        if (response.isOk()) FeatureResult.success(response.result?.users)
        else FeatureResult.errorFromMessage(response.error?.message ?: "Error[${response.status}]")
    } catch (e: Exception) {
        // Any thrown Exception becomes an error result.
        FeatureResult.errorFromThrowable(e)
    }

    override suspend fun storeResult(data: List<UserSuggestionData>?, param: LoadParams<Int>): Boolean = true

    override suspend fun handleNext(data: List<UserSuggestionData>?) {
        data?.let { dao.insertSuggestions(*it.toTypedArray()) }
    }

    override suspend fun handleSuccess(data: List<UserSuggestionData>?, param: LoadParams<Int>): Boolean = false

    /**
     * The next key is the current one plus one, counting from 0 when absent: null gives 1, 3 gives
     * 4.
     */
    override suspend fun loadPage(params: LoadParams<Int>): Int = (params.key ?: 0) + 1
}
