package data

import app.billing.coroutines.BasePageSource
import app.database.dao.UserSuggestionDao
import app.feature.FeatureResult
import kotlinx.coroutines.flow.Flow
import pl.fenrira.core.extensions.networkCallImpl
import pl.fenrira.core.models.UserSuggestionData
import pl.fenrira.core.utils.interfaces.ApiService

/**
 * The suggested users: one page of loadSize users fetched from the API on every load, stored in
 * the database and shown from it.
 */
class SuggestionDataSource(
    private val dao: UserSuggestionDao,
    private val api: ApiService,
) : BasePageSource<Int, UserSuggestionData>() {

    @Suppress("UNCHECKED_CAST")
    override fun getSource(): Flow<List<UserSuggestionData>?> = dao.observeSuggestions() as Flow<List<UserSuggestionData>?>

    /** The results as the repository hands them on. */
    @Suppress("UNCHECKED_CAST")
    suspend fun getResults2(params: LoadParams<Int>): Flow<FeatureResult<List<UserSuggestionData>>> =
        getResults(params) as Flow<FeatureResult<List<UserSuggestionData>>>

    override suspend fun loadInitial() = Unit

    override suspend fun fetchResult(params: LoadParams<Int>): FeatureResult<List<UserSuggestionData>?> =
        api.networkCallImpl({ getSuggestions(params.loadSize) }) { it.result?.users }

    /** Suggestions change often, so the stored ones are always fetched again. */
    override suspend fun storeResult(data: List<UserSuggestionData>?, param: LoadParams<Int>) = true

    override suspend fun handleNext(data: List<UserSuggestionData>?) {
        data?.let { dao.insertSuggestions(*it.toTypedArray()) }
    }

    /** The single page is the last one. */
    override suspend fun handleSuccess(data: List<UserSuggestionData>?, param: LoadParams<Int>) = true

    override suspend fun loadPage(params: LoadParams<Int>): Int? = null
}
