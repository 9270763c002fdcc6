/*
 * Base for requests that insert each parsed list into the DAO and return that DAO's observed
 * LiveData as the result; subclasses read the filter and paging fields.
 */
package app.billing.coroutines

import androidx.lifecycle.LiveData
import app.database.dao.BaseLiveDataDao
import pl.fenrira.core.sync.responses.Api2Response

abstract class AbstractUserSource<R : Api2Response<*>>(
    private val dao: BaseLiveDataDao,
    var maxPhotoId: Int? = null,
    var minPhotoId: Int? = null,
    var gender: String? = null,
    var region: String? = null,
    var startPage: Int,
    var pageSize: Int,
    var allowEmpty: Boolean
) : LiveRequest<R, List<*>>() {

    override suspend fun process(data: List<*>?) {
        if (data != null) dao.insertAll(data)
    }

    @Suppress("UNCHECKED_CAST")
    override suspend fun parseBody() = dao.observeAll() as LiveData<List<*>>

    override fun isSameResult(data: List<*>?) : Boolean {
        // False only for a non-empty list while allowEmpty is false.
        return (allowEmpty || data.isNullOrEmpty())
    }
}
