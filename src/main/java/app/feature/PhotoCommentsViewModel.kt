/*
 * A view model for one photo's comment thread that loads comments page by page, tags them with
 * whether the viewed profile belongs to the signed-in user, sorts them by datetime and derives
 * LiveData for the list, the empty state, comment permission and a display list. Calling
 * updateCommentCount changes commentCountState, and the switchMap then asks the repository again
 * with that count. The combined comments LiveData is the shared state that replyToComment,
 * removeComment and indexOfComment read. Sending is kept to one request at a time by an atomic
 * flag that every exit path of the send coroutine resets.
 */
package app.feature

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import app.comments.CommentRepository
import app.comments.UserRepository
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import pl.fenrira.core.extensions.BitmaskUtils
import pl.fenrira.core.extensions.combine
import pl.fenrira.core.extensions.debounce
import pl.fenrira.core.extensions.distinct
import pl.fenrira.core.models.CommentData
import pl.fenrira.core.models.LoadingData
import pl.fenrira.core.models.Photo
import pl.fenrira.core.models.StaticProfilData
import pl.fenrira.core.models.UIComment
import pl.fenrira.core.models.User
import pl.fenrira.core.utils.ApiClient
import pl.fenrira.core.utils.AppHelpers
import pl.fenrira.core.utils.ServiceLocator
import pl.fenrira.core.utils.StateHolder
import pl.fenrira.core.utils.UiState

class PhotoCommentsViewModel(
    application: Application, private val userId: Int, login: String?, photo: Photo
) : AndroidViewModel(application) {
    private val commentRepository = CommentRepository.getOrCreate(ApiClient.instance.api)
    private val profileRepository = ServiceLocator.featureRepository

    private val loadingState = StateHolder<UiState>(UiState.Loading)
    private val photoState = StateHolder(photo)
    /**
     * With a null login, this falls back to a MutableLiveData that never gets a value here, so the
     * profile-based checks below never see profile data.
     */
    private val profileState: LiveData<StaticProfilData> = login?.let {
        // EmptyConsumer::ignore is passed as a callback that discards whatever it receives.
        profileRepository.profileLiveData(it, EmptyConsumer::ignore, viewModelScope)
    } ?: MutableLiveData<StaticProfilData>()
    private val commentCountState = StateHolder(0)

    private val loadingLiveData = loadingState
    private val photoLiveData = photoState
    private val profileLiveData = profileState
    @Suppress("UNCHECKED_CAST")
    private val currentUserLiveData: LiveData<User?> = service.userLive as LiveData<User?>
    /**
     * Yields true only when both the profile and the user are present and matchesUser accepts
     * them.
     */
    private val profileMatchLiveData = profileLiveData.combine(currentUserLiveData) { data, user ->
        data != null && user != null && matchesUser(data, user)
    }

    /**
     * Each new count makes switchMap drop the previous repository source and start a getComments2
     * request for that count.
     */
    private val comments = commentCountState.switchMap { commentRepository.getComments2(photo.id, userId, it, viewModelScope) }
        .combine(profileMatchLiveData) { rawComments, isCurrentUser ->
            rawComments?.let {
                // A null match flag makes the whole combined value null, so the list is not built
                // until the flag is known.
                val transformed = isCurrentUser?.let { flag -> rawComments.map { UIComment(flag, false, it) } } ?: return@combine null
                val sorted = transformed.sortedWith(CommentDatetimeComparator())
                // Posting success here means every recomputed list also updates the loading state,
                // not just the first one.
                loadingState.postValue(UiState.Success(sorted))
                sorted
            }
        }

    /**
     * Either field is enough, so a profile with the same id but a different login still counts as
     * a match.
     */
    private fun matchesUser(data: StaticProfilData, user: User): Boolean = (data.login == user.login)
                || (data.id == user.id)

    /**
     * A null list counts as empty too.
     */
    private val emptyCommentsLiveData = comments.map(IsEmptyListPredicate::isEmptyList)
    private val canCommentLiveData = profileLiveData.combine(currentUserLiveData, ProfileVisibilityCheck::isProfileVisible)
    /**
     * This is true exactly when the list is non-null and empty, whatever the flag holds. For
     * example, a null list gives false and an empty list gives true.
     */
    private val showEmptyLiveData = comments.combine(canCommentLiveData, EmptyListWithFlagCheck::isEmptyOrUnset)

    val commentDraft = MutableLiveData<String?>()

    /**
     * Repeated values are dropped, an optional loading row is added, and updates are debounced by
     * 500 ms.
     */
    private val displayItems = comments.distinct().map(AddLoadingItem::withLoadingItem).debounce(viewModelScope, 500L)

    /**
     * This is true while a send is in flight and is read by sendComment.
     */
    private val sendingFlag = AtomicBoolean(false)

    /**
     * Get list of comments for the photo.
     *
     * @return live data with list of comments.
     */
    val comments2: LiveData<List<UIComment>?>
        get() = comments

    /**
     * Get current user.
     *
     * @return live data with user.
     */
    val currentUser: LiveData<User?>
        get() = currentUserLiveData

    /**
     * Get loading indicator for comments.
     *
     * @return live data with loading indicator.
     */
    val loading: LiveData<UiState>
        get() = loadingLiveData

    /**
     * Update comment count state.
     * Use this method to get more comments.
     */
    fun updateCommentCount() {
        // The next page is requested by passing the current size. For example, 20 loaded comments
        // set the count to 20, and a null list sets it to 0.
        commentCountState.value = comments.value?.size ?: 0
    }

    /**
     * Get comment input box state.
     *
     * @return live data with comment box state.
     */
    val commentDraft2: MutableLiveData<String?>
        get() = commentDraft

    /**
     * Get list of items to display.
     *
     * @return live data with list of items.
     */
    val displayItems2: LiveData<List<Any?>>
        get() = displayItems

    /**
     * Check if current user can comment.
     *
     * @return live data with comment permission.
     */
    val canComment: LiveData<Boolean>
        get() = canCommentLiveData

    /**
     * Check if comments should show empty state.
     *
     * @return live data with empty state.
     */
    val showEmpty: LiveData<Boolean>
        get() = showEmptyLiveData

    /**
     * Find a comment to reply.
     *
     * @param commentNumber [CommentData.number] to find.
     */
    fun replyToComment(commentNumber: Int) {
        viewModelScope.launch(Dispatchers.Default) {
            comments.value?.let { value ->
                value.getOrNull(indexOfComment(commentNumber))?.let {
                    // postValue is used because this runs on a background dispatcher. The draft
                    // becomes "@login " so the reply text follows the mention.
                    commentDraft.postValue("@${it.data.userLogin} ")
                }
            }
        }
    }

    /**
     * Post a new comment.
     */
    fun sendComment() {
        // getAndSet returns the previous value, so a second call made while a send is pending
        // returns at once.
        if (sendingFlag.getAndSet(true)) {
            return
        }
        // Photo and draft are read now, so the coroutine uses the values from the moment of the
        // call.
        val currentPhoto = photoState.value
        val comment = commentDraft.value
        viewModelScope.launch {
            if (comment.isNullOrEmpty()) {
                sendingFlag.set(false)
                return@launch
            }
            // The draft is cleared only on success, but the flag is reset after the call either
            // way.
            commentRepository.postComment(currentPhoto.id, userId, buildLocalComment(comment)).onSuccess {
                commentDraft.postValue("")
            }
            sendingFlag.set(false)
        }
    }

    private fun buildLocalComment(comment: String): CommentData {
        // This requires a current user with a non-null login and avatar96, or a
        // NullPointerException is thrown.
        val currentUser = currentUserLiveData.value!!
        return currentUser.let {
            CommentData(it.id,
                it.login!!,
                it.age,
                it.avatar96!!,
                comment,
                System.currentTimeMillis(),
                -1,
                it.star,
                true)
        }
    }

    /**
     * As a getter-only property, this is resolved on each access, which is why the initializer of
     * currentUserLiveData can use it even though it is declared later.
     */
    private val service: UserRepository
        get() = ServiceLocator.userRepository

    /**
     * Remove a comment.
     *
     * @param commentNumber [CommentData.number] to remove.
     */
    fun removeComment(commentNumber: Int) {
        // Photo and list are taken as snapshots before the coroutine runs, and the local name
        // shadows the property.
        val currentPhoto = photoState.value
        val comments = comments.value
        viewModelScope.launch(Dispatchers.Default) {
            val removeTarget = indexOfComment(commentNumber)
            if (removeTarget != -1) {
                val comment = comments!![removeTarget]
                commentRepository.addComment(
                    currentPhoto.id, userId, comment.data) { }
            }
        }
    }

    /**
     * Find an index of a comment.
     *
     * @param commentNumber [CommentData.number] to find.
     * @return index of a comment. -1 if not found
     */
    fun indexOfComment(commentNumber: Int): Int {
        // This is a linear scan that returns the first match, and it returns -1 when the list is
        // null or has no match.
        val value = comments.value ?: return -1
        for ((index, comment) in value.withIndex()) {
            if (comment.data.number == commentNumber) {
                return index
            }
        }
        return -1
    }

    /**
     * Sorts oldest first by datetime through compareValues.
     */
    private class CommentDatetimeComparator : Comparator<UIComment> {
        override fun compare(o1: UIComment, o2: UIComment): Int = compareValues(
            o1.data.datetime, o2.data.datetime
        )
    }

    private object IsEmptyListPredicate {
        @JvmStatic
        fun isEmptyList(list: List<*>?): Boolean = list?.isEmpty() != false
    }

    private object ProfileVisibilityCheck {
        // Decided by bit flags of the profile's setup
        @JvmStatic
        fun isProfileVisible(data: StaticProfilData?, user: User?): Boolean = when {
            // Without both a profile and a user, commenting is never allowed.
            data == null || user == null -> false
            // The flags are tested in order and the first one set decides. For example, setup with
            // both 524288 and 2 set returns data.friend and never compares genders.
            BitmaskUtils.hasFlag(data.setup, 524288) -> data.friend
            // Visible only when the genders differ.
            BitmaskUtils.hasFlag(data.setup, 2) -> data.gender != user.gender
            else -> BitmaskUtils.hasFlag(data.setup, 32)
        }
    }

    private object EmptyListWithFlagCheck {
        @JvmStatic
        fun isEmptyOrUnset(list: List<*>?, predicate: Boolean?): Boolean =
            (list != null) && ((predicate == false && list.isEmpty()) || list.isEmpty())
    }

    private object AddLoadingItem {
        @JvmStatic
        fun withLoadingItem(list: List<*>?): List<Any?> = mutableListOf<Any?>().apply {
            // The loading row goes first, ahead of all the comments.
            if (AppHelpers.isValidPageCount(list, 20)) {
                add(LoadingData())
            }
            list?.let(this::addAll)
        }
    }

    private object EmptyConsumer {
        @JvmStatic
        fun ignore(ignored: Any?) {}
    }
}
