/*
 * Requests a page of tip rankings by offset and page size, saves the response sum to preferences
 * under this source's key, inserts non-empty user lists into the DAO and observes ranked rows from
 * that DAO as the result.
 */
package app.billing.coroutines

import app.database.dao.AbstractRankedPhotoDao
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import pl.fenrira.core.App
import pl.fenrira.core.models.MetadataTipRanking
import pl.fenrira.core.models.TipRank
import pl.fenrira.core.sync.responses.CamsTipRankingApiResponse
import pl.fenrira.core.utils.interfaces.ApiService
import pl.fenrira.core.utils.interfaces.Keyed
import retrofit2.Call

class TipRankingSource(
    private val dao: AbstractRankedPhotoDao,
    private val service: ApiService,
    var offset: Int = 0,
    var pageSize: Int = 25,
    private var keyProvider: Keyed = Keyed.create(),
) : LiveRequest<CamsTipRankingApiResponse, List<TipRank>>(), Keyed {

    override val key: String
        get() = keyProvider.key as String

    override suspend fun process(data: List<TipRank>?) {
        if (!data.isNullOrEmpty()) dao.insertAll(data)
    }

    override fun isSameResult(data: List<TipRank>?) : Boolean {
        // Example: offset 0 and pageSize 25 give true for 10 items and false for 25.
        return (data.isNullOrEmpty() || (data.size < offset + pageSize) )
    }

    override fun createCall(): Call<CamsTipRankingApiResponse> {
        return service.getCamTips(offset, pageSize)
    }

    override suspend fun transform(response: CamsTipRankingApiResponse): List<TipRank>? {
        return response.result?.let {
            // The preferences write runs on the IO dispatcher; a null result skips it and yields
            // null.
            withContext(Dispatchers.IO) {
                MetadataTipRanking.toPrefs(MetadataTipRanking(it.sum), App.getContext(), key)
            }
            it.users
        }
    }

    override suspend fun parseBody() = dao.observeRanked(offset + pageSize)
}
