/*
 * Abstract chat-message DAO that, for each loaded ID batch, stores one copy unchanged and then
 * pushes another with clearing.
 */
package app.database.dao

abstract class IdSetSync : SyncChatMessageDao() {
    abstract fun storeIds(ids: IntArray?, clear: Boolean)

    abstract fun pushIds(ids: IntArray?, clear: Boolean)

    open override fun onIdsLoaded(vararg ids: Int) {
        storeIds(ids.copyOf(), false)
        pushIds(ids.copyOf(), true)
    }
}
