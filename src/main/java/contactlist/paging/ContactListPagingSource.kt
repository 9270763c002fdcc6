/*
 * Loads contacts from the remote API, stores them through the DAO and answers each load with a
 * flow of all stored contacts rather than just the fetched page. A refresh with no key goes
 * through loadPage, which deletes state-0 rows, fetches page 1 and chooses the next key. Other
 * loads skip the network while the state-0 count is at most the load size; otherwise they fetch
 * the keyed page, append it and advance the key. Error results become LoadError, and other
 * unusable results become LoadInvalid.
 */
package contactlist.paging

import contactlist.model.Contact
import api.RestApi
import app.contacts.ContactDao
import app.feature.FeatureResult
import app.paging3.DecisionStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext
import pl.fenrira.core.extensions.networkCallImpl
import pl.fenrira.core.feature.contact_list.data.remote.dto.ContactDto

class ContactListPagingSource(
    private val api: RestApi,
    private val dao: ContactDao
) : DecisionStream<Int, Contact>() {

    private fun getContactsFlow(): Flow<List<Contact>> =
        dao.observeAll().map { records -> (records as List<model.ContactRecord>).map { it.toDomain() } }

    private suspend fun loadPage(loadSize: Int): LoadResult<Int, Contact> {
        val response = networkCallImpl({
            api.getContacts(
                page = 1,
                size = loadSize
            )
        }) { requireNotNull(it.result) }

        // Error results can also carry data, and that data is saved and paged like a success.
        val data = when (response) {
            is FeatureResult.Success -> response.data
            is FeatureResult.Error -> response.data
            else -> null
        }

        data?.let {
            val entryCount = saveContacts(
                contacts = it.items,
                isRefresh = true
            )

            // With loadSize 20 and total 15, the first condition holds and the key is 2; if both
            // total and the stored count reach 20, it is 3.
            val nextKey =
                if (it.total < loadSize || entryCount < loadSize) {
                    2
                } else 3

            return LoadResult.LoadPage(
                data = getContactsFlow(),
                prevKey = null,
                nextKey = nextKey
            )
        }

        return when (response) {
            is FeatureResult.Error -> LoadResult.LoadError(
                error = response.error
            )

            else -> LoadResult.LoadInvalid()
        }
    }

    private suspend fun saveContacts(
        contacts: List<ContactDto>,
        isRefresh: Boolean
    ): Int = withContext(Dispatchers.IO) {
        if (isRefresh) {
            dao.deleteByState(0)
        }
        // The result is the state-0 count after inserting, not the number of records inserted.
        val records = contacts.map { it.fromDto() }
        dao.insertAll(records)
        dao.countByState(0)
    }

    override suspend fun load(
        params: LoadParams<Int>
    ): LoadResult<Int, Contact> {
        if (params is LoadParams.Refresh && params.key == null) {
            return loadPage(loadSize = params.loadSize)
        }

        // A non-refresh load with a null key starts at page 1.
        val nextPage = params.key ?: 1
        val entryCount = dao.countByState(0)
        // With loadSize 20 and 20 stored rows, the stored flow is returned without a request.
        if (entryCount <= params.loadSize) {
            val nextKey =
                if (params is LoadParams.Refresh) 3
                else nextPage + 1

            return LoadResult.LoadPage(
                data = getContactsFlow(),
                prevKey = null,
                nextKey = nextKey
            )
        }

        val response = networkCallImpl({
            api.getContacts(
                page = nextPage,
                size = params.loadSize
            )
        }) { requireNotNull(it.result) }

        if (response is FeatureResult.Success) {
            val data = response.data
            if (data != null && data.total > 0) {
                val updatedCount = saveContacts(
                    contacts = data.items,
                    isRefresh = false
                )

                // A page is returned only if state-0 rows exist after saving; otherwise control
                // falls through to the final when.
                if (updatedCount > 0) {
                    return LoadResult.LoadPage(
                        data = getContactsFlow(),
                        prevKey = null,
                        nextKey = nextPage + 1
                    )
                }
            }
        }

        // A success with null data, a zero total or no stored rows yields LoadInvalid carrying the
        // original key.
        return when (response) {
            is FeatureResult.Error -> LoadResult.LoadError(
                error = response.error
            )

            else -> LoadResult.LoadInvalid(params.key)
        }
    }
}
