/*
 * Queues contacts for a remote refresh and streams the refreshed contacts back. execute adds
 * contacts to a shared pending list. invoke fetches the pending ids on every change to that list,
 * writes the results to the repository, then removes the fetched ids, which starts another pass.
 * Results are flattened to a plain list on the IO dispatcher.
 */
package contactlist.paging

import api.RestApi
import app.feature.FeatureResult
import app.paging2.ContactRepository
import app.paging2.PageCollector
import contactlist.model.Contact
import domain.usecase.ActionUseCase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.transform
import pl.fenrira.core.extensions.networkCallImpl
import pl.fenrira.core.feature.contact_list.data.remote.response.GetContactsListResponse

class ContactListSync(
    private val contactRepository: ContactRepository,
    private val api: RestApi,
) : ActionUseCase {

    private val pendingContacts = MutableStateFlow<List<Contact>>(emptyList())

    override suspend fun execute(contact: Contact) {
        // Retries the compare-and-set so concurrent callers don't lose each other's additions.
        // distinctBy keeps the first entry, so re-adding a pending id keeps the older contact.
        while (true) {
            val oldv = pendingContacts.value
            val newv = (oldv + contact).distinctBy { it.id }
            if (pendingContacts.compareAndSet(oldv, newv)) break
        }
    }

    override operator fun invoke(): Flow<List<Contact>> = flow {
        pendingContacts.collect { v ->
            emit(v.map { it.id })
        }
    }.transform {
        // An empty pending list yields an empty success without any network call.
        if (it.isEmpty()) {
            emit(FeatureResult.successWithStatus<List<Contact>>(emptyList()))
        } else {
            // Captured because `it` is rebound inside the lambdas below.
            val fetchedIds = it
            networkCallImpl(
                {
                    api.fetchContacts(it)
                }
            ) { response: GetContactsListResponse ->
                response.result?.items?.map { dto ->
                    dto.fromDto().toDomain()
                } ?: emptyList()
            }.let {
                val contacts = if (it is FeatureResult.Success) it.data else null
                if (contacts != null) {
                    contacts.forEach { contact ->
                        if (PageCollector.collectItems(contactRepository, contact.id, { contact }) == null) {
                            contactRepository.updateContact(contact)
                        }
                    }
                    // Pending contacts are cleared only after a successful fetch
                    while (true) {
                        val old = pendingContacts.value
                        // Only ids sent in this fetch are removed. If [1,2] were fetched and 3
                        // arrived meanwhile, [3] stays pending.
                        val new = old.filterNot { p -> p.id in fetchedIds }
                        // Clearing emits the remaining list, which re-enters this transform; an
                        // empty one yields an empty success.
                        if (pendingContacts.compareAndSet(old, new)) {
                            break
                        }
                    }
                }
                emit(it)
            }
        }
    }.map {
        // A failure becomes an empty list, the same as having nothing pending.
        if (it is FeatureResult.Success) it.data ?: emptyList() else emptyList()
    }.flowOn(Dispatchers.IO)

}
