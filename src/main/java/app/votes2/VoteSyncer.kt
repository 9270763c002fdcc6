/*
 * Supplies pages of UserVoteData to a paging stream by combining a local vote store with two
 * remote endpoints. load uses the load type, the key and the stored vote count to choose one of
 * three paths: serve rows straight from the local store, fetch the full vote list with its
 * metadata, or fetch one page from the paged endpoint. Fetched votes are written to userVoteDao,
 * and every page returned reads its rows back from userVoteDao.load(). NetworkCallLoader and
 * PagedNetworkCall are the call factories passed to networkCallImpl, and each reaches api through
 * the syncer it receives.
 */
package app.votes2

import app.feature.FeatureResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext
import app.paging3.DecisionStream
import pl.fenrira.core.extensions.networkCallImpl
import pl.fenrira.core.models.MetadataVotes
import pl.fenrira.core.models.UserVoteData
import pl.fenrira.core.sync.responses.Api2Response
import pl.fenrira.core.sync.responses.UsersVotesApiResponse
import retrofit2.Call
import app.vote.db.IdSyncer
import app.vote.db.UploadTask
import app.votes4.toUserVoteData
import app.votes4.toVoteItem
import app.votes4.toVotesModel
import app.votes.api.VotesApi

class VoteSyncer(
    private val userVoteDao: IdSyncer,
    private val metadataVoteDao: UploadTask,
    private val api: VotesApi
) : DecisionStream<Int, UserVoteData>() {

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, UserVoteData> {
        // Metadane ustawiane przy pobieraniu pełnej listy głosów
        var metadata: MetadataVotes? = null

        // Sprawdź, czy baza lokalna jest pusta
        val votesCount = withContext(Dispatchers.IO) {
            // Runs on the IO dispatcher. The result is only compared against zero below.
            userVoteDao.awaitResult()
        }

        // Along with votesCount, this picks the path: a refresh, or a non-empty store, goes to the
        // first branch. An append or prepend on an empty store goes to the paged endpoint.
        val isRefresh = params is LoadParams.Refresh

        val votesResponse = if (isRefresh || votesCount != 0) {
            // A keyed load against stored votes never touches the network. The next key is based
            // on the stored count, not the key: with 100 stored and a loadSize of 20, the next key
            // is 120.
            if (params.key != null && votesCount != 0) {
                // Kolejne strony z bazy lokalnej
                return LoadResult.LoadPage(
                    userVoteDao.load().map { entities ->
                        entities.map { it.toUserVoteData() }
                    },
                    null,
                    votesCount + params.loadSize
                )
            }
            // Pobierz głosy razem z metadanymi z pierwszego API
            networkCallImpl(NetworkCallLoader) { response: UsersVotesApiResponse ->
                val result = requireNotNull(response.result)
                // metadata is a var because it can only be set inside this lambda. It stays null
                // on the paged path, so handleEmpty below runs only after a full-list fetch.
                metadata = result.metadata
                result.votes?.data
            }
        } else {
            // Strona z paginacyjnego API
            networkCallImpl(PagedNetworkCall(params)) { response: Api2Response<UsersVotesApiResponse.VotesResult> ->
                requireNotNull(response.result).data
            }
        }

        val votes = when (votesResponse) {
            is FeatureResult.Error -> {
                // The second component is discarded, and the error is wrapped in an Exception for
                // the paging result.
                val (error, _) = votesResponse
                return LoadResult.LoadError(Exception(error))
            }
            is FeatureResult.Success -> votesResponse.data ?: return LoadResult.LoadInvalid()
            else -> return LoadResult.LoadInvalid()
        }

        // Wspólna obsługa metadata jeśli istnieje
        metadata?.let {
            metadataVoteDao.handleEmpty(it.toVotesModel())
        }

        // Wspólna obsługa stron danych
        return withContext(Dispatchers.Default) {
            // Fetched votes are stored before the page is built, so the load() below sees them.
            // For example, key null and loadSize 20 give a next key of 20.
            userVoteDao.insertAll(votes.map { it.toVoteItem() })
            LoadResult.LoadPage(
                userVoteDao.load().map { entities ->
                    entities.map { it.toUserVoteData() }
                },
                null,
                (params.key ?: 0) + params.loadSize
            )
        }
    }


    // Objekt do wywołania API użytkownika
    private object NetworkCallLoader : (VoteSyncer) -> Call<UsersVotesApiResponse> {
        override fun invoke(service: VoteSyncer): Call<UsersVotesApiResponse> {
            return service.api.getUserVotes()
        }
    }

    // Klasa do wywołania paginacyjnego API
    private class PagedNetworkCall(private val params: LoadParams<Int>) :
        (VoteSyncer) -> Call<Api2Response<UsersVotesApiResponse.VotesResult>> {
        override fun invoke(service: VoteSyncer): Call<Api2Response<UsersVotesApiResponse.VotesResult>> {
            // Passes loadSize first, then the key as the position, using 0 when there is no key.
            return service.api.getVotesList(
                params.loadSize,
                params.key ?: 0
            )
        }
    }
}
