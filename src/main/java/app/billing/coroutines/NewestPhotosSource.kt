/*
 * Loads a page of the newest photos from the legacy API, using the paging and filter fields kept
 * by BasePhotosSource, and keeps only the photos list from each response.
 */
package app.billing.coroutines

import app.database.dao.AbstractMessageDiffStore
import pl.fenrira.core.sync.responses.NewestApiResponse
import pl.fenrira.core.utils.interfaces.LegacyApiService

class NewestPhotosSource(
    dao: AbstractMessageDiffStore,
    private val service: LegacyApiService,
    page: Int = 1,
    pageSize: Int = 100,
    skipEmpty: Boolean = false,
) : BasePhotosSource(
    dao,
    page = page,
    pageSize = pageSize,
    skipEmpty = skipEmpty
) {


    override suspend fun transform(value: NewestApiResponse) = value.photos

    override fun createCall() = service.getLastPhotos(page, pageSize, gender, city, ageFrom, ageTo)

}
