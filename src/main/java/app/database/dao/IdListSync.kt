/*
 * Abstract chat-message DAO that keeps an ID list with replace and remove hooks, storing then
 * pushing copies of each loaded ID batch.
 */
package app.database.dao

abstract class IdListSync : SyncChatMessageDao() {
    abstract fun storeIds(ids: IntArray?, clear: Boolean)

    abstract fun replaceId(oldId: Int, newId: Int)

    abstract fun removeId(id: Int)

    abstract fun pushIds(ids: IntArray?, clear: Boolean)

    open override fun onIdsLoaded(vararg ids: Int) {
        storeIds(ids.copyOf(), false)
        pushIds(ids.copyOf(), true)
    }
}
