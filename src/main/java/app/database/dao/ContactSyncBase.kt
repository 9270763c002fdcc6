/*
 * Abstract contact DAO base that answers ID batches from the online-status updater by storing,
 * then pushing, separate copies, and leaves contact lookup to subclasses.
 */
package app.database.dao

import pl.fenrira.core.models.ContactData
import pl.fenrira.core.sync.OnlineStatusUpdater

abstract class ContactSyncBase : OnlineStatusUpdater.OnlineUser, ProposalDao {
    abstract fun storeIds(ids: IntArray?, clear: Boolean)

    abstract fun pushIds(ids: IntArray?, clear: Boolean)

    /**
     * Each call gets its own copy, and the push sets the clear flag while the store does not.
     */
    open override fun onIdsLoaded(vararg ids: Int) {
        storeIds(ids.copyOf(), false)
        pushIds(ids.copyOf(), true)
    }

    abstract fun getContact(id: Int): ContactData?
}
