/*
 * Loads proposal batches for a Filter key from the legacy service and caches them in the
 * ProposalLoader, whose load result is the page source. fetchResult parses the users array through
 * ProposalParser, and handleNext writes each batch, clearing the cache first when
 * refetchOnEveryQuery is set and no empty state has been recorded since loadInitial.
 */
package app.billing.coroutines

import app.database.dao.ProposalLoader
import java.io.IOException
import org.json.JSONObject
import pl.fenrira.core.extensions.anyRepeated
import pl.fenrira.core.models.Filter
import pl.fenrira.core.models.Photo
import pl.fenrira.core.models.ProposalData
import pl.fenrira.core.sync.responses.GenericJsonApiResponse
import pl.fenrira.core.utils.ApiClient2
import pl.fenrira.core.utils.AppHelpers
import pl.fenrira.core.utils.interfaces.LegacyApiService
import pl.fenrira.core.utils.interfaces.SelectableItem
import app.feature.FeatureResult
import retrofit2.Call
import retrofit2.await

class ProposalSyncer(
    private val service: LegacyApiService,
    private val database: ProposalLoader,
    private var refetchOnEveryQuery: Boolean,
) : BasePageSource<Filter?, ProposalData>() {

    /**
     * Set by refreshCache and reset by loadInitial; while true, handleNext inserts without
     * clearing.
     */
    private var isDatabaseEmpty: Boolean = false

    private val parser: SelectableItem<JSONObject, ProposalData> = ProposalParser

    override fun getSource() = database.load()

    override suspend fun handleSuccess(data: List<ProposalData>?, param: LoadParams<Filter?>): Boolean {
        return false
    }

    override suspend fun loadInitial() {
        isDatabaseEmpty = false
    }

    override suspend fun fetchResult(params: LoadParams<Filter?>): FeatureResult<List<ProposalData>?> {
        return try {
            // A null key falls back to Filter.default, the same choice loadPage makes.
            val filter = params.key ?: Filter.default
            val response = (service.getProposals(
                params.loadSize.toString(),
                filter.ageStart.toString(),
                filter.ageEnd.toString(),
                filter.gender.toString(),
                filter.getRegionsStr()
            ) as Call<GenericJsonApiResponse>).await()
            val json = response.json
            // A non-OK status is turned into an IOException so the catch below reports it as an
            // error result.
            if (!ApiClient2.isStatusOk(json)) {
                throw IOException("Something went wrong")
            }
            val usersArray = json.getJSONArray("users")
            val length = usersArray.length()
            // Each entry must be a JSONObject, or the cast throws and the whole page becomes an
            // error result.
            val users = if (0 == length) emptyList() else (0 until length).mapNotNull {
                parser.apply(usersArray.get(it) as JSONObject)
            }
            FeatureResult.success(users)
        } catch (e: Exception) {
            FeatureResult.errorFromThrowable(e)
        }
    }

    override suspend fun loadPage(params: LoadParams<Filter?>): Filter? {
        return (params.key ?: Filter.default)
    }

    override suspend fun handleNext(data: List<ProposalData>?) {
        // On the first run with fresh data, the cached proposals are dropped before inserting
        if (!isDatabaseEmpty && refetchOnEveryQuery && !data.isNullOrEmpty()) {
            refreshCache()
        }
        // A null list inserts nothing; an empty list is still passed to insertAll.
        data?.let {
            database.insertAll(it)
        }
    }

    override suspend fun storeResult(data: List<ProposalData>?, param: LoadParams<Filter?>): Boolean {
        return true
    }

    suspend fun refreshCache() {
        database.clear()
        // The flag comes from anyRepeated over whether fetchAll reports zero rows after the clear.
        isDatabaseEmpty = anyRepeated {
            (database.fetchAll() == 0)
        }
    }

    /**
     * Reads a proposal with Gson and then replaces its photos with ones parsed one by one from the
     * photos array, when that key is present.
     */
    private object ProposalParser : SelectableItem<JSONObject, ProposalData> {

        private val factory = AppHelpers.gson

        override fun apply(input: JSONObject): ProposalData {
            var proposal: ProposalData? = factory.fromJson(input.toString(), ProposalData::class.java)
            // Additional conversions
            val key = "photos"
            if (input.has(key)) {
                val portraitsArray = input.getJSONArray(key)
                val length = portraitsArray.length()
                val photos = if (0 == length) emptyList() else (0 until length).mapNotNull {
                    factory.fromJson((portraitsArray.get(it) as JSONObject).toString(), Photo::class.java)
                }
                proposal = proposal!!.copy(photos = photos)
            }
            // The non-null assertion throws when Gson returns null.
            return proposal!!
        }

    }
}
