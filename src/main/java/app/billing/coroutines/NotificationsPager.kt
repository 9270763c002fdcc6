/*
 * Pages notifications from the API by offset and stores each loaded page in the notification DAO,
 * with DaoPageSource deciding when these hooks run.
 */
package app.billing.coroutines

import app.database.dao.NotificationDaoBase
import pl.fenrira.core.extensions.enqueueCallSuspend
import pl.fenrira.core.models.NotificationData
import pl.fenrira.core.utils.interfaces.ApiService

class NotificationsPager(
    private val service:ApiService,
    dao: NotificationDaoBase
) : BasePageSource.DaoPageSource<Int, NotificationData>(dao, true) {

    /**
     * A null page, or one shorter than loadSize, ends paging; a full page still asks for one more.
     */
    override suspend fun isLastPage(items: List<NotificationData>?, params: BasePageSource.LoadParams<Int>) = items == null || items.size < params.loadSize

    override suspend fun canRefresh(items: List<NotificationData>?, params: BasePageSource.LoadParams<Int>) = true

    /**
     * The key is an offset: a null key starts at 0, so with loadSize 20 pages start at 0, 20, 40.
     */
    override suspend fun nextPage(params: BasePageSource.LoadParams<Int>) = (params.key ?: 0) + params.loadSize

    override suspend fun storeItems(items: List<NotificationData>?) {
       items?.let { dao.insertAll(it) }
    }

    /**
     * A missing result becomes an empty list, which isLastPage then treats as the last page.
     */
    override suspend fun fetchResult(params: BasePageSource.LoadParams<Int>) = service.getNotifications(params.key ?: 0, params.loadSize).enqueueCallSuspend { it.result?.notifications ?: listOf() }
}
