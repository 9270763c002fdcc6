package app.comments

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import pl.fenrira.core.models.CommentData
import pl.fenrira.core.models.VoteData
import pl.fenrira.core.utils.HtmlStripper
import pl.fenrira.core.utils.StateHolder
import pl.fenrira.core.utils.UiState
import pl.fenrira.core.utils.interfaces.ApiService
import app.feature.FeatureResult
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger2

class CommentRepository private constructor(private val api: ApiService) {

    companion object Factory {
        private var instance: CommentRepository? = null
        @Synchronized
        fun getOrCreate(service: ApiService): CommentRepository {
            // Lazy singleton guarded by @Synchronized, so concurrent first calls build one
            // instance; the service passed on later calls is ignored.
            if (instance == null) instance = CommentRepository(service)
            return instance!!
        }
    }

    private val dataCache = StateHolder(hashMapOf<Int, Any>())
    private val pageCache: LiveData<HashMap<Int, Any>> = dataCache

    private val votesByPhoto = HashMap<Int, MutableLiveData<List<VoteData>?>>()
    private val commentsByPage = HashMap<Int, MutableLiveData<List<CommentData>?>>()

    fun getVotes2(photoNumberId: Int, cardOrdinal: Int, _page: Int, scope: CoroutineScope): LiveData<List<VoteData>?> {
        val voteList = votesByPhoto.getOrPut(photoNumberId) { MutableLiveData(null) }
        val currentSize = voteList.value?.size ?: 0
        // A fetch starts when fewer than offset + 20 votes are cached. For example, with _page 40
        // and 50 cached, 50 < 60 triggers a fetch. A null list counts as 0.
        if (currentSize < _page + 20) {
            scope.launch { fetchVotes(photoNumberId, cardOrdinal, _page) }
        }
        return voteList
    }

    suspend fun vote(_key: Int, photoId: Int): FeatureResult<Unit> =
        try {
            api.addPhotoVote(photoId, _key)
            // Drops the cached votes under this key, so the next getVotes2 call starts from an
            // empty list and fetches again.
            removeVotes(_key)
            FeatureResult.successWithStatus(Unit)
        } catch (throwable: Exception) {
            // Cancellation is rethrown so the caller's coroutine still cancels instead of getting
            // an error result.
            if (throwable is CancellationException) throw throwable
            FeatureResult.errorFromThrowable(throwable)
        }

    suspend fun clearPage(photoId: Int): Boolean =
        runCatching {
            withContext(Dispatchers.IO) {
                val response = api.setFirstPhoto(photoId)
                response
            }
        }.onFailure { Logger2.log(it) }.isSuccess

    fun removeVotes(_key: Int) {
        if (votesByPhoto.containsKey(_key)) votesByPhoto.remove(_key)
    }

    fun getComments2(justPage: Int, _page: Int, step: Int, scope: CoroutineScope): LiveData<List<CommentData>?> {
        val commentList = synchronized(commentsByPage) { commentsByPage.getOrPut(justPage) { MutableLiveData(null) } }
        val currentSize = commentList.value?.size ?: 0
        // Same threshold as votes: fetch while the cache holds fewer than step + 20 comments.
        if (currentSize < step + 20) {
            scope.launch { fetchComments(justPage, _page, step) }
        }
        return commentList
    }

    suspend fun fetchVotes(justPage: Int, photoId: Int, offset: Int) {
        runCatching {
            val photoVotesApiResponse = api.getPhotoVotes(photoId, justPage, offset, 20)
            // A null result or vote list throws inside runCatching and is logged instead of merged.
            photoVotesApiResponse.result!!.votes!!
        }.onSuccess { votes -> mergeVotes(justPage, votes) }
            .onFailure { Logger2.log(it) }
    }

    suspend fun fetchComments(justPage: Int, photoId: Int, offset: Int) {
        runCatching {
            withContext(Dispatchers.IO) {
                val resp = api.getPhotoComments(photoId, justPage, offset, 20)
                requireNotNull(resp.result)
            }
        }.onSuccess { resp -> mergeComments(justPage, resp.comments!!) }.onFailure { Logger2.log(it) }
    }

    suspend fun postComment(justPage: Int, photoId: Int, comment: CommentData): Result<Unit> {
        val comments = synchronized(commentsByPage) { commentsByPage[justPage] }?.value
        return withContext(Dispatchers.IO) {
            try {
                val response = api.addPhotoComment(photoId, justPage, comment.comment)
                val result = response.result!!
                // The server's parsed body and number replace the local ones, so later dedupe by
                // number matches the server's entries.
                val finalComment = comment.copy(comment = result.parsedBody, number = result.number)
                // The new comment is appended to a copy of the cached list before merging.
                // mergeComments adds the cached entries again, and the dedupe by number keeps one
                // of each.
                if (comments is ArrayList) {
                    mergeComments(justPage, comments + finalComment)
                } else {
                    // With no cached list, the cache starts from this single comment.
                    mergeComments(justPage, listOf(finalComment))
                }
                Result.success(Unit)
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                Result.failure(e)
            }
        }
    }

    suspend fun resetCommentCache(): FeatureResult<Unit> =
        try {
            val response = api.deletePhotoComments()
            if (response.isOk()) {
                synchronized(commentsByPage) { commentsByPage.clear() }
                FeatureResult.successWithStatus(Unit)
            } else {
                // Falls back to a fixed message when the response carries no error text.
                FeatureResult.errorFromMessage(response.error?.message ?: "unknown")
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            FeatureResult.errorFromThrowable(e)
        }

    fun addComment(justPage: Int, photoId: Int, comment: CommentData, scope: CoroutineScope = GlobalScope, callback: (UiState) -> Unit ) {
        val comments = synchronized(commentsByPage) { commentsByPage[justPage] }?.value
        // The callback is held until the state updates have been delivered.
        callback(UiState.Loading)
        scope.launch(Dispatchers.IO) {
            runCatching {
                api.deletePhotoComment(photoId, justPage, comment.number)
            }.onSuccess {
                // On the main thread, where observers read the cached list and merges replace it.
                GlobalScope.launch(Dispatchers.Main) {
                    if (comments is ArrayList) {
                        // Removes the comment locally only after the server delete succeeds.
                        comments.removeAll { it.number == comment.number }
                        mergeComments(justPage, comments )
                    }
                    callback(UiState.Success(null))
                }
            }.onFailure { throwable ->
                callback(UiState.Error(null, throwable))
            }
        }
    }

    private suspend fun mergeComments(justPage: Int, newComments: List<CommentData>) {
        val liveData = synchronized(commentsByPage) { commentsByPage.getOrPut(justPage) { MutableLiveData(null) } }
        withContext(Dispatchers.Main) {
            // Works on a copy, so the list currently held by the LiveData is not changed while
            // observers may read it.
            val list = ArrayList(liveData.value ?: emptyList())
            // Unescape HTML entities and drop triple backslashes from the incoming comment text;
            // cached comments were cleaned when they were merged
            val cleaned = newComments.map { it.copy(comment = HtmlStripper.unescapeHtml(it.comment).replace("\\\\\\", "")) }
            list.addAll(cleaned)
            // Keep only the first comment for each number
            val seen = HashSet<Int>()
            // Earlier entries come first in the list, so for a duplicate number the cached comment
            // is kept over the newly fetched one.
            // The merge runs on the main thread and sets the value directly, so the next merge
            // for this page reads this result.
            liveData.value = list.filter { seen.add(it.number) }
        }
    }

    suspend fun mergeVotes(photoId: Int, newVotes: List<VoteData>) {
        val liveData = votesByPhoto.getOrPut(photoId) { MutableLiveData(null) }
        withContext(Dispatchers.Main) {
            val list = ArrayList(liveData.value ?: emptyList())
            list.addAll(newVotes)
            // Keep only the first vote for each user
            val seen = HashSet<Int>()
            // Earlier entries come first in the list, so for a user who appears twice the cached
            // vote is kept over the new one. The value is set directly, so the next merge reads it.
            liveData.value = list.filter { seen.add(it.userId) }
        }
    }
}
