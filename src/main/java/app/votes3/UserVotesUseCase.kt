/*
 * Pages the user's votes, 20 per load, through one Pager kept for the use case's lifetime, so
 * load, reload and invalidate all act on the same pages.
 */
package app.votes3

import app.feature.FeatureResult
import app.paging3.Pager
import app.state.ProfileVoteDto
import contracts.VoteRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import pl.fenrira.core.models.UserVoteData

/** The votes given to the user, paged from the vote repository's syncer. */
class UserVotesUseCase @Inject constructor(private val repository: VoteRepository) {

    private val pager = Pager<Int, UserVoteData>(config = Pager.Config(loadSize = 20)) { repository.voteSyncer }

    fun load(force: Boolean): Flow<FeatureResult<List<ProfileVoteDto>>> = flow {
        // Runs when the flow is collected, not when load is called, and the refresh comes before
        // the data flow is followed.
        if (force) pager.refresh(null)
        emitAll(pager.dataFlow)
    }

    fun reload() = pager.loadMore()

    suspend fun invalidate(params: Unit) = pager.refresh(null)
}
