/*
 * Serves vote metadata from local storage and calls the API only when nothing is stored yet.
 * getMetadata emits Loading, runs that fill step, then emits each non-null stored entity as a
 * success. flushVotes clears both stores on the IO dispatcher.
 */
package app.votes

import app.vote.db.IdSyncer
import app.vote.db.UploadTask
import app.votes.api.VotesApi
import app.votes2.VoteSyncer
import app.feature.FeatureResult
import app.paging3.DecisionStream
import app.votes4.toMetadataVotes
import app.votes4.toVotesModel
import kotlinx.coroutines.Dispatchers
import pl.fenrira.core.models.UserVoteData
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.mapNotNull
import pl.fenrira.core.extensions.networkCallImpl
import contracts.VoteRepository

class MetadataVoteRepository(
    private val metadataVoteDao: UploadTask,
    private val userVoteDao: IdSyncer,
    private val api: VotesApi,
) : VoteRepository {

    /**
     * Built once at construction and shares the same two DAOs and API as this repository.
     */
    override val voteSyncer: DecisionStream<Int, UserVoteData> = VoteSyncer(userVoteDao, metadataVoteDao, api)

    override suspend fun flushVotes() {
        withContext(Dispatchers.IO) {
            // Both calls run in order inside one IO context, so the caller suspends until both
            // finish.
            metadataVoteDao.prepare()
            userVoteDao.clear()
        }
    }

    override fun getMetadata(): Flow<FeatureResult<*>> = flow {
        emit(FeatureResult.Loading())
        // The fill step finishes before the stored flow is collected.
        uploadVotes(metadataVoteDao)
        // Null entities are dropped, so after Loading nothing is emitted until a record exists.
        emitAll(metadataVoteDao.flow.mapNotNull { entity ->
            entity?.let { FeatureResult.success(it.toMetadataVotes()) }
        })
    }.flowOn(Dispatchers.IO)

    // ── Private helpers ────────────────────────────────────────────────────────

    // Downloads the metadata only when nothing is stored locally yet.
    private suspend fun uploadVotes(dao: UploadTask) {
        // Despite its name, recCount is a boolean that is true when a stored record exists, and
        // that skips the network call.
        val recCount = metadataVoteDao.loadInput() != null
        if (recCount) return

        // Only a non-null response result is converted and written, and the emitted value then
        // comes from storage, not from the response.
        dao.networkCallImpl({ api.getMetadata() }) { response ->
            response.result?.let { metadataVoteDao.runWith(it.toVotesModel()) }
        }
    }

}
