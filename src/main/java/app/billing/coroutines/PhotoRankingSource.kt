/*
 * Builds the ranking call from the inherited filter and paging fields and turns each response into
 * a list of ranked photos, which the base class then inserts into the DAO.
 */
package app.billing.coroutines

import app.database.dao.AbstractClearableDao
import pl.fenrira.core.models.UserPhoto
import pl.fenrira.core.sync.responses.RankedApiResponse
import pl.fenrira.core.utils.interfaces.LegacyApiService
import retrofit2.Call

class PhotoRankingSource(
    dao: AbstractClearableDao,
    private val service: LegacyApiService,
    startPage: Int = 1,
    pageSize: Int = 100,
    allowEmpty: Boolean = false,
) : AbstractUserSource<RankedApiResponse>(dao, startPage = startPage, pageSize = pageSize, allowEmpty = allowEmpty) {

    // Overrides
    override fun createCall(): Call<RankedApiResponse> {
        return service.getRanking(
            maxPhotoId,
            minPhotoId,
            gender,
            region,
            startPage,
            pageSize
        )
    }
    override suspend fun transform(response: RankedApiResponse): List<UserPhoto.Ranked>? {
        // Ranks count from 1 by list position in this response alone, so startPage does not shift
        // them.
        return response.photos.mapIndexed { index, photo ->
            ( index + 1 ).let { photo.copy(rank = it) }
        }
    }

}
