/*
 * Loads pages of regular viewers and serves them from the local store when it already holds enough
 * rows. Otherwise it fetches more from the API, writes them to the store, and re-counts. A null
 * key marks the first page: the API offset is zero and setRegularSuspend runs before inserting.
 * Every page returned carries a flow observing the store, the key and the current row count.
 */
package pl.fenrira.core.sync

import androidx.lifecycle.asFlow
import app.database.dao.ViewerStore
import app.feature.FeatureResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import app.paging3.DecisionStream
import pl.fenrira.core.extensions.networkCallImpl
import pl.fenrira.core.models.UserViewData
import pl.fenrira.core.models.Viewer
import pl.fenrira.core.utils.interfaces.ApiService

class ViewersPagingSource(
    private val dao: ViewerStore,
    private val api: ApiService
) : DecisionStream<Int, UserViewData>() {

    private fun observeViewers() = dao.observeRegular().asFlow()
    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, UserViewData> {

        val viewersCount = withContext(Dispatchers.IO) { dao.loadViewer(Viewer.REGULAR) }


        // A null key counts as 0. For example, with key 20, loadSize 20 and 45 stored rows, 45 >=
        // 40, so no network call is made.
        if (viewersCount >= params.loadSize + (params.key ?: 0)) {
            return LoadResult.LoadPage(observeViewers(), params.key, viewersCount)
        }

        // The API offset is the stored count, or zero on the first page where the store is reset,
        // so fetched rows continue after what is already stored.
        val offset = if (params.key == null) 0 else viewersCount
        // The mapper fails when the response has a null result.
        val viewersResponse = networkCallImpl({ api.getRegularViewers(params.loadSize, offset) }) {
            requireNotNull(it.result)
        }.let {

            (if (it is FeatureResult.Success) it.data else null) ?: return when (it) {
                is FeatureResult.Error -> LoadResult.LoadError(it.error)
                else -> LoadResult.LoadInvalid()
            }
        }


        val page = withContext(Dispatchers.IO) {
            if (params.key == null)
                dao.setRegularSuspend()

            // Each fetched viewer is tagged REGULAR so the count below includes it. A null list
            // inserts nothing.
            dao.insertViewers(*(viewersResponse.viewers?.map {
                it.apply {
                    type = Viewer.REGULAR
                }
            }?.toTypedArray() ?: emptyArray()))
            delay(100)
            // Re-reading the count after the insert makes the page report the new total.
            dao.loadViewer(Viewer.REGULAR)
        }

        return LoadResult.LoadPage(observeViewers(), params.key, page)
    }

}
