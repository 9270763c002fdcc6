/*
 * Supplies the user's votes as a flow of FeatureResult lists, sorted newest first, with each vote
 * flagged new or not and wrapped in header and suggestion sections built by AppContextStore.
 * votesState consumes the session vote counter, reloads pages when asked or when that counter says
 * so, then combines pager data, vote metadata and suggestions into one built list per emission.
 * The fields newCount, lastDatetime and previousDatetime persist across calls, so each
 * subscription can mark votes newer than what the previous one showed. The loading flag stops
 * refresh from paging further while a Loading result is current.
 */
package app.votes3

import android.app.Application
import app.feature.FeatureResult
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onEach
import pl.fenrira.core.models.Counters
import pl.fenrira.core.models.HeaderData
import pl.fenrira.core.models.Session
import pl.fenrira.core.models.UserVoteData
import app.paging3.Pager
import pl.fenrira.core.sync.paging.PagingSource
import pl.fenrira.core.utils.AppContextStore
import resources.R
import domain.SuggestionRepository
import uservotes.VoteRepository

class VotesPager(
    private val application: Application,
    private val userVoteRepository: VoteRepository,
    private val suggestionRepository: SuggestionRepository,
) : VotesSource {
    /**
     * Set at the start of votesState and then tracks whether the latest combined result is
     * Loading; refresh reads it to skip loadMore.
     */
    private val loading = AtomicBoolean(false)
    /**
     * Number of unseen votes taken from the session counter; when it is nonzero, the first
     * newCount entries of the sorted list are flagged new.
     */
    private var newCount = 0
    private var lastDatetime = 0L
    /**
     * Snapshot of lastDatetime taken at the start of each votesState, used to flag votes only when
     * newCount is 0.
     */
    private var previousDatetime = 0L

    private val pageSize = 20
    private val pager: Pager<Int, UserVoteData> = Pager(
        0,
        config = Pager.PagingConfig(
            pageSize = pageSize,
        ),
    ) {
        userVoteRepository.pagingSource() as PagingSource<Int, UserVoteData>
    }

    /**
     * Marks which votes count as new and remembers the newest timestamp for the next subscription.
     * The list must already be sorted newest first, because index 0 is taken as the newest entry.
     */
    private fun markNewVotes(list: List<UserVoteData>): List<UserVoteData> {
        if (list.size > 0) {
            // Example: with previousDatetime 1000 and datetimes 1200, 1000, 900, only the first
            // vote is new, because the comparison is strict.
            if (newCount == 0 && previousDatetime != 0L) {
                for (index in list.indices) {
                    list[index].isNew = list[index].datetime > previousDatetime
                }
            } else {
                for (index in list.indices) {
                    // Example: with newCount 2, indices 0 and 1 are new. With newCount 0 and no
                    // earlier timestamp, no vote is flagged.
                    list[index].isNew = index < newCount
                }
            }

            // Stored for the next subscription, which copies it into previousDatetime.
            lastDatetime = list[0].datetime
        } else {
            // An empty list clears the timestamp, so the next subscription takes the index branch.
            lastDatetime = 0L
        }

        return list
    }

    override fun votesState(forceRefresh: Boolean): Flow<FeatureResult<List<UserVoteData>>> =
        flow {
            loading.set(true)
            emit(FeatureResult.Loading())
            // This must happen before any markNewVotes call, which overwrites lastDatetime with
            // the newest datetime of this load.
            previousDatetime = lastDatetime

            val countersData = Session.getCurrentCounters(application)

            // Consumes the counter: votes is zeroed and voteUsersLast is stamped, then both are
            // saved. A later call therefore sees no pending votes unless new ones arrive or
            // isUpdateData reports the stamp as due.
            val forceRefreshData = if (countersData.votes > 0 || Counters.isUpdateData(countersData.voteUsersLast)) {
                newCount = countersData.votes
                countersData.votes = 0
                countersData.voteUsersLast = Counters.getCurrentTimestamp()

                Session.setCurrentCounters(countersData, application)

                true
            } else {
                newCount = 0
                false
            }

            if (forceRefresh || forceRefreshData) {
                // This clears the repository's new flags and refreshes the pager from its first
                // page before the combined flow is collected.
                reloadPages(Unit)
            }

            val byDateComparator = object : java.util.Comparator<UserVoteData> {
                override fun compare(o1: UserVoteData, o2: UserVoteData): Int {
                    // Arguments are swapped to give a descending order, newest first, which
                    // markNewVotes relies on for index 0.
                    return compareValues(o2.datetime, o1.datetime)
                }
            }

            // Collect 3 flows in parallel.
            val curFlow = combine(
                pager.dataFlow,
                userVoteRepository.getMetadata(),
                suggestionRepository.getSuggestions(),
            ) { pagerResults, metadataResults, suggestionsResults ->
                val header = AppContextStore(application)

                // Metadata that is Loading or Error becomes null, so neither metadata header is
                // added.
                val metadataSuccess = (metadataResults as? FeatureResult.Success)?.data

                metadataSuccess?.let { metadata ->
                    header.addHeader { _, _ ->
                        metadata
                    }
                }

                when (pagerResults) {
                    is FeatureResult.Success -> {
                        // Sorting copies the list, but markNewVotes sets isNew on the same vote
                        // objects the pager emitted.
                        val pagerData = pagerResults.data?.toMutableList()?.sortedWith(byDateComparator)

                        pagerData?.let { pagerNotNull ->
                            markNewVotes(pagerNotNull)
                        }

                        // A pager status of 1 is passed on as the final flag.
                        FeatureResult.factory.successWithStatus(pagerData, pagerResults.status == 1)
                    }

                    is FeatureResult.Error -> {
                        val pagerData = pagerResults.data?.toMutableList()?.sortedWith(byDateComparator)

                        pagerData?.let { pagerNotNull ->
                            markNewVotes(pagerNotNull)
                        }

                        FeatureResult.factory.errorFromThrowable(
                            exception = pagerResults.error,
                            data = pagerData,
                        )
                    }

                    is FeatureResult.Loading -> {
                        FeatureResult.factory.loading()
                    }
                }.let { result ->
                    if (result is FeatureResult.Success || result is FeatureResult.Error) {
                        ((result as? FeatureResult.Success)?.data ?: (result as? FeatureResult.Error)?.data)?.let { pagerData ->
                            metadataSuccess?.let { metadata ->
                                header.addHeader { _, _ ->
                                    HeaderData(
                                        title = application.getString(R.string.votes_header_sum_x, metadata.votesSum),
                                        count = pagerData.count { it.isNew },
                                    )
                                }
                            }

                            // Votes always follow their header. The suggestions section below is
                            // added only after them.
                            header.addItems(pagerData)

                            // With pageSize 20 the threshold is 10: a load of 9 votes gets the
                            // people-nearby section, and a load of 10 does not.
                            if (pagerData.size < pageSize / 2) {
                                when (suggestionsResults) {
                                    is FeatureResult.Success -> {
                                        suggestionsResults.data?.let { suggestions ->
                                            header.addHeader { _, _ ->
                                                HeaderData(
                                                    title = application.getString(R.string.viewers_header_peoplenearby),
                                                )
                                            }
                                            header.addItems(suggestions)
                                        }
                                    }
                                    else -> {}
                                }
                            }
                        }
                    }
                }

                // The result computed just above is discarded. This second pass returns
                // header.build() only when the pager carried data, and keeps null otherwise.
                when (pagerResults) {
                    is FeatureResult.Success -> {
                        FeatureResult.factory.successWithStatus(
                            data = pagerResults.data?.let { header.build() },
                            final = pagerResults.status == 1
                        )
                    }

                    is FeatureResult.Error -> {
                        FeatureResult.factory.errorFromThrowable(
                            exception = pagerResults.error,
                            data = pagerResults.data?.let { header.build() },
                        )
                    }

                    is FeatureResult.Loading -> {
                        FeatureResult.factory.loading()
                    }
                }
            }

            // End of flow, emit all.
            emitAll(
                flow = curFlow.onEach { result ->
                    loading.set(result is FeatureResult.Loading)
                }
            )
        }

    /**
     * While a load is in progress this returns without paging, so repeated calls cannot stack
     * loadMore requests.
     */
    override fun refresh() {
        if (loading.get()) {
            return
        }
        pager.loadMore()
    }

    override suspend fun reloadPages(params: Unit) {
        // The new flags are cleared before the pager is refreshed, so the reload does not keep
        // stale new markers from the repository.
        userVoteRepository.clearNewFlags()

        pager.refresh(null)
    }
}
