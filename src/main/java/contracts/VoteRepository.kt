package contracts

import app.feature.FeatureResult
import app.paging3.DecisionStream
import kotlinx.coroutines.flow.Flow
import pl.fenrira.core.models.UserVoteData

/** The votes given to the user: their pages, the stored totals, and clearing both stores. */
interface VoteRepository {
    val voteSyncer: DecisionStream<Int, UserVoteData>

    suspend fun flushVotes()

    fun getMetadata(): Flow<FeatureResult<*>>
}
