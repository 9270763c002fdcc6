package app.paging2

import app.feature.FeatureResult
import app.paging3.DecisionStream
import contactlist.model.Contact

/** The contact list: kept on the server and mirrored in the local table, state 1 = being removed. */
interface ContactRepository {
    suspend fun refreshContacts(): FeatureResult<Unit>

    suspend fun removeContacts(ids: List<Int>): FeatureResult<Unit?>

    suspend fun updateContact(contact: Contact)

    suspend fun setContactsState(ids: List<Int>)

    suspend fun clearContactsState(ids: List<Int>)

    suspend fun getContact(id: Int): FeatureResult<Contact?>

    suspend fun findLocalContact(id: Int): Contact?

    fun getSource(): DecisionStream<Int, Contact>
}
