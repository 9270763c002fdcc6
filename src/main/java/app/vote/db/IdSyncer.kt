/*
 * Abstract base that joins a proposal DAO with online-status handling, where subclasses supply the
 * clear, send, await and load steps while loaded ids are fanned out to both send methods.
 */
package app.vote.db

import app.database.dao.ProposalDao
import app.vote.UserVoteEntity
import kotlinx.coroutines.flow.Flow
import pl.fenrira.core.sync.OnlineStatusUpdater

abstract class IdSyncer : ProposalDao, OnlineStatusUpdater.OnlineUser {


    abstract override fun clear()

    abstract fun sendIds(vararg ids: Int, force: Boolean)
    abstract fun sendIdsForced(
        vararg ids: Int,
        force: Boolean,
    )

    abstract suspend fun awaitResult(): Int

    // Passes the ids to the regular send first, then to the forced one.
    override fun onIdsLoaded(vararg ids: Int) {
        sendIds(
            ids = *ids,
            force = false
        )
        // The same id array goes to both senders, so every loaded id is passed once unforced and
        // once forced.
        sendIdsForced(
            ids = *ids,
            force = true
        )
    }

    abstract override fun load(): Flow<List<UserVoteEntity>>


}
