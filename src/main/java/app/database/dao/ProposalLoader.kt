/*
 * Abstract proposal DAO base whose only concrete method reads a proposal, transforms it and writes
 * it back.
 */
package app.database.dao

import kotlinx.coroutines.flow.Flow
import pl.fenrira.core.models.ProposalData

abstract class ProposalLoader : ProposalDao {
    abstract override fun load(): Flow<List<ProposalData>>

    abstract suspend fun fetchAll(): Int

    abstract suspend fun fetchByKey(key: String?): ProposalData?

    abstract suspend fun fetchProposal(id: Int): ProposalData?

    abstract override fun clear()

    /**
     * Does nothing when no proposal has the id; otherwise the transform's result has its id forced
     * back to the requested one before insert.
     */
    open suspend fun updateProposal(id: Int, transform: (ProposalData) -> ProposalData) {
        val proposal: ProposalData? = fetchProposal(id)
        if (proposal != null) {
            val updated = transform(proposal).copy(
                id = id
            )
            insert(updated)
        }
    }
}
