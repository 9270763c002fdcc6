/*
 * Keeps a local contact store in step with a remote REST service and reports outcomes as feature
 * results. Removal runs in two phases: records are first marked with state 1, then the remote
 * delete runs, then only the ids the server confirms are deleted locally and the rest go back to
 * state 0. Local lookups hide records whose state is not 0. Paging is handed to one source built
 * from the same api and dao.
 */
package contactlist

import app.contacts.ContactDao
import app.feature.FeatureResult
import app.paging2.ContactRepository
import app.paging3.DecisionStream
import api.RestApi
import contactlist.model.Contact
import model.ContactRecord
import contactlist.paging.ContactListPagingSource
import contactlist.paging.fromDomain
import contactlist.paging.fromDto
import contactlist.paging.toDomain
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import pl.fenrira.core.extensions.networkCallImpl
import pl.fenrira.core.feature.contact_list.data.remote.dto.ContactDto

class ContactListRepository(
    private val dao: ContactDao,
    private val api: RestApi
) : ContactRepository {
    
    /**
     * Built once per repository, so every getSource call returns this same instance.
     */
    private val contactSource = ContactListPagingSource(api, dao)
    
    override suspend fun refreshContacts(): FeatureResult<Unit> {
        // The mapper ignores the response body; only success or error matters here.
        val remoteResult = networkCallImpl({ api.deleteAll() }) { }
        if (remoteResult is FeatureResult.Error) {
            return FeatureResult.errorFromThrowable(remoteResult.error)
        }
        
        // The remote call did not fail: drop the local records in both states
        withContext(Dispatchers.IO) {
            dao.deleteByState(0)
            dao.deleteByState(1)
        }
        
        return FeatureResult.successWithStatus(Unit)
    }
    
    override suspend fun removeContacts(ids: List<Int>): FeatureResult<Unit?> {
        return withContext(Dispatchers.IO) {
            // Marking comes before the network call, so findLocalContact already hides these
            // contacts while removal is in progress.
            setContactsState(ids)
            
            val result = networkCallImpl({ api.deleteContacts(ids) }) { response ->
                response.result?.deleted
            }
            
            if (result is FeatureResult.Success) {
                // Example: for ids [1,2,3] where the server reports [1,3], records 1 and 3 are
                // deleted and 2 is reset to state 0. If no list is reported, nothing is deleted
                // and every id is reset.
                result.data?.let { deletedIds ->
                    dao.deleteByIds(deletedIds)
                }
                // Ids the server did not report as deleted get their normal state back
                val notDeleted = ids.filterNot { result.data?.contains(it) == true }
                if (notDeleted.isNotEmpty()) {
                    clearContactsState(notDeleted)
                }
            }
            
            // The remote removal failed, so the contacts get their normal state back
            if (result is FeatureResult.Error) {
                clearContactsState(ids)
            }
            
            // The list of deleted ids is dropped; callers only see success or the error.
            result.map { Unit }
        }
    }
    
    override suspend fun updateContact(
        contact: Contact
    ) {
        // Keep the state the stored record already has
        val existingState = dao.getById(contact.id)?.state ?: 0
        // A contact that is not stored yet gets state 0, so it becomes visible to
        // findLocalContact.
        val record = contact.fromDomain(
            existingState
        )
        dao.insert(record)
    }
    override suspend fun setContactsState(ids: List<Int>) {
        // State 1 marks contacts whose removal is in progress
        withContext(Dispatchers.IO) {
            dao.updateStates(ids.toIntArray(), 1)
        }
    }
    
    override suspend fun clearContactsState(ids: List<Int>) {
        withContext(Dispatchers.IO) {
            dao.updateStates(ids.toIntArray(), 0)
        }
    }
    
    override suspend fun getContact(id: Int): FeatureResult<Contact?> {
        return fetchContactById(id)
    }

    override suspend fun findLocalContact(id: Int): Contact? {
        val local = dao.getById(id) ?: return null
        // A record with a removal in progress is reported as absent, the same as a missing one.
        if (local.state != 0) return null
        return local.toDomain()
    }

    override fun getSource(): DecisionStream<Int, Contact> {
        return contactSource
    }
    
    private suspend fun fetchContactById(id: Int): FeatureResult<Contact?> {
        return withContext(Dispatchers.IO) {
            val apiResult = networkCallImpl({
                // A null or empty items list ends as a success holding null.
                api.getContacts(listOf(id))
            }) { response ->
                response.result?.items ?: emptyList()
            }.map { dtos ->
                findRecord(dtos, id)
            }
            apiResult.map { it?.toDomain() }
        }
    }

    private fun findRecord(dtos: List<ContactDto>?, id: Int): ContactRecord? {
        // Only the first item with a matching user id is kept.
        return dtos?.firstOrNull { it.user.userId == id }?.let {
            it.fromDto()
        }
    }
}
