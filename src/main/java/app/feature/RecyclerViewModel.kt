package app.feature

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import app.comments.CommentRepository
import pl.fenrira.core.models.LoadingData
import pl.fenrira.core.models.Photo
import pl.fenrira.core.models.UIVote
import pl.fenrira.core.models.User
import pl.fenrira.core.models.VoteData
import pl.fenrira.core.utils.ApiClient
import pl.fenrira.core.utils.AppHelpers
import pl.fenrira.core.utils.ServiceLocator
import pl.fenrira.core.utils.UiState

/**
 * The voters of one photo, read page by page through the vote cache of the comment repository:
 * the load state, the rows (a loading row first while another page may come), the signed-in user
 * (whose gender words the empty text) and whether no vote is there (the sheet then shows
 * its empty text instead of the list).
 */
class RecyclerViewModel(
    application: Application, private val userId: Int, private val photo: Photo
) : AndroidViewModel(application) {
    private val repository = CommentRepository.getOrCreate(ApiClient.instance.api)
    private val offsetState = MutableLiveData(0)
    private val loadState = MutableLiveData<UiState>(UiState.Loading)
    private val rawVotes: LiveData<List<VoteData>?> =
        offsetState.switchMap { repository.getVotes2(photo.id, userId, it, viewModelScope) }

    val state: LiveData<UiState> get() = loadState
    val votesPlug: LiveData<UiState> get() = loadState

    val votes: LiveData<List<Any>> = rawVotes.map { list ->
        val rows = list.orEmpty().map { UIVote(it) }
        if (list != null) loadState.value = UiState.Success(rows)
        buildList {
            if (AppHelpers.isValidPageCount(rows, 20)) add(LoadingData())
            addAll(rows)
        }
    }
    val currentUser: LiveData<Boolean> = votes.map { it.isEmpty() }
    val votesCount: LiveData<User> get() = ServiceLocator.userRepository.userLive

    /** Asks for the next page: the offset becomes the number of votes already loaded. */
    fun refresh() {
        offsetState.value = rawVotes.value?.size ?: 0
    }
}
