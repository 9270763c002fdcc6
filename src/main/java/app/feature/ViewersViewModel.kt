package app.feature

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.liveData
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import app.comments.ViewersRepository
import app.paging3.Pager
import app.paging3.PagingSource
import domain.SuggestionRepository
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.dropWhile
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import pl.fenrira.core.extensions.collectOtherFlow
import pl.fenrira.core.models.Counters
import pl.fenrira.core.models.Hal
import pl.fenrira.core.models.MetadataViewers
import pl.fenrira.core.models.Session
import pl.fenrira.core.models.UserViewData
import pl.fenrira.core.utils.DecisionComparator
import pl.fenrira.core.utils.ObservableValue
import pl.fenrira.core.utils.ServiceLocator

class ViewersViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Holds the first entry's datetime from the previous markNew call; markNew compares against it
     * to flag newer entries, and 0 switches that comparison off.
     */
    private var lastDatetime = 0L
    private var hasNewUsers = false
    /**
     * Unseen view count taken from the session counters. It is declared before viewersPager
     * because consumeViews writes it while that pager is built, and a later initializer would
     * reset it to 0.
     */
    private var lastViews = 0

    // repos
    private val sessionRepo: ViewersRepository = ServiceLocator.viewersRepository
    private val viewersRepo: SuggestionRepository = ServiceLocator.suggestionRepository

    /**
     * Key type Hal with a null initial key. refreshNow takes consumeViews' result once, at
     * construction, so the pending view count is read and cleared as soon as the view model is
     * created.
     */
    private val viewersPager = Pager<Hal, UserViewData>(
        initialKey = null,
        config = Pager.Config(
            loadSize = 100,
            refreshNow = consumeViews(),
            initialSizeMultiplier = 1.0f,
        ),
        invalidate = { _: Hal? -> },
        pagingSourceFactory = { sessionRepo.primarySync as PagingSource<Hal, UserViewData> },
    )

    /**
     * Int-keyed pager starting at key 0. refreshAll reuses 0 so that a refresh starts from the
     * same key.
     */
    private val hotPager = Pager<Int, UserViewData>(
        initialKey = 0,
        config     = Pager.Config(loadSize = 25),
        invalidate    = { _: Int? -> },
        pagingSourceFactory = { sessionRepo.secondarySync as PagingSource<Int, UserViewData> },
    )

    private val loadingState = MutableLiveData<FeatureResult<Boolean>>()
    private val metadataState = MutableLiveData<FeatureResult<MetadataViewers>>()

    val loadingLiveState: LiveData<FeatureResult<Boolean>> = loadingState
    val metadataLiveState: LiveData<FeatureResult<MetadataViewers>> = metadataState

    /**
     * Upstream runs only while something collects it, and it begins as Loading until the pager
     * emits.
     */
    private val viewersFlow = viewersPager.dataFlow
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(), FeatureResult.factory.loading())

    private val hotFlow = hotPager.dataFlow
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(), FeatureResult.factory.loading())

    /**
     * Runs only while viewersLiveData has an active observer. dropWhile skips the Loading
     * placeholder from stateIn until real data arrives. Each state is also mirrored into
     * loadingState: true while loading and false on success; on error it carries the error.
     */
    val viewersLiveData: LiveData<FeatureResult<List<UserViewData>>> = liveData(viewModelScope.coroutineContext) {
        viewersFlow
            .dropWhile { it is FeatureResult.Loading }
            .collectOtherFlow(hotFlow)
            .collect { state ->
                when (state) {
                    is FeatureResult.Loading -> loadingState.postValue(FeatureResult.factory.successWithStatus(true))
                    is FeatureResult.Error   -> loadingState.postValue(FeatureResult.factory.errorFromThrowable(state.error, false))
                    is FeatureResult.Success -> loadingState.postValue(FeatureResult.factory.successWithStatus(false))
                }
                emit(state)
            }
    }

    val hotLiveData: LiveData<FeatureResult<List<UserViewData>>> = liveData(viewModelScope.coroutineContext) {
        // collectLatest cancels work on an older state when a newer one arrives. Each result is
        // sorted with DecisionComparator and then passed through markNew, which sets the new flags
        // on the sorted entries.
        viewersFlow.collectLatest { state ->
            when (state) {
                is FeatureResult.Loading -> loadingState.postValue(FeatureResult.factory.successWithStatus(true))
                is FeatureResult.Error   -> loadingState.postValue(FeatureResult.factory.errorFromThrowable(state.error, false))
                is FeatureResult.Success -> {
                    // Metadata is re-read from preferences on every successful load, before
                    // loading is reported as finished.
                    metadataState.postValue(FeatureResult.factory.successWithStatus(MetadataViewers.fromPrefs(application)))
                    loadingState.postValue(FeatureResult.factory.successWithStatus(false))
                }
            }
            val result = when (state) {
                is FeatureResult.Success -> FeatureResult.factory.successWithStatus(
                    state.data?.let { markNew(it.sortedWith(DecisionComparator(null))) },
                    state.status == 1
                )
                is FeatureResult.Error   -> FeatureResult.factory.errorFromThrowable(
                    state.error,
                    state.data?.let { markNew(it.sortedWith(DecisionComparator(null))) }
                )
                is FeatureResult.Loading -> FeatureResult.factory.loading()
            }
            emit(result)
        }
    }

    /**
     * With fewer than four users (null or empty included), the stream switches to the repository's
     * suggestions and hasNewUsers is cleared. Otherwise, and for Loading or Error states, it
     * switches to an empty ObservableValue.
     */
    val metadataLive: LiveData<Any?> = hotLiveData.switchMap { state ->
        when (state) {
            is FeatureResult.Success -> {
                val users = state.data
                if (users.isNullOrEmpty() || users.size < 4) {
                    hasNewUsers = false
                    viewersRepo.getSuggestions().asLiveData()
                } else {
                    ObservableValue()
                }
            }
            else -> {
                ObservableValue() // pusta wartość
            }
        }
    }

    /**
     * Reads the current LiveData value without observing. It returns an empty list until an
     * observed success has arrived. Entries without a thumbnail map to an empty string.
     */
    fun getViewersPage(page: Int): List<String> =
        when (val result = viewersLiveData.value) {
            is FeatureResult.Success -> {
                val data = result.data!!
                data.asSequence()
                    .page(page)
                    .map { it.thumbnail?.url ?: "" }
                    .toList()
            }
            else -> emptyList()
        }

    fun getHotPage(page: Int): List<String> =
        when (val result = hotLiveData.value) {
            is FeatureResult.Success -> {
                val data = result.data!!
                data.asSequence()
                    .page(page)
                    .map { it.thumbnail?.url ?: "" }
                    .toList()
            }
            else -> emptyList()
        }

    /**
     * Keeps entries that exist and are not hidden. For any state other than success it returns an
     * empty list.
     */
    val visibleViewers: List<UserViewData>
        get() = when (val result = viewersLiveData.value) {
            is FeatureResult.Success ->
                result.data!!
                    .filter { it.exists && !it.isHidden }
                    .toList()
            else -> emptyList()

        }

    val visibleHot: List<UserViewData>
        get() = when (val result = hotLiveData.value) {
            is FeatureResult.Success ->
                result.data!!
                    .filter { it.exists && !it.isHidden }
                    .toList()
            else -> emptyList()
        }

    /**
     * Both refreshes run in order inside one coroutine, each with its pager's initial key.
     */
    fun refreshAll() {
        viewModelScope.launch {
            viewersPager.refresh(null)
            hotPager.refresh(0)
        }
    }

    /**
     * Despite the name, this asks the pager for more data rather than restarting it.
     */
    fun refreshViewers() { viewersPager.loadMore() }
    fun refreshHot() { hotPager.loadMore() }
    fun hasNewUsers(): Boolean = hasNewUsers
    /**
     * A missing current user also yields true, because null is not equal to 0.
     */
    fun isPro(): Boolean = Session.getCurrentUser(getApplication<Application>())?.pro != 0
    fun markViewed() {
        viewModelScope.launch {
            // The current unseen count is stored before the reload, so markNew flags that many
            // leading entries in the refreshed list.
            lastViews = Session.getCurrentCounters(getApplication<Application>()).views
            viewersPager.refresh(null)
        }
    }

    // Flags entries as new: by timestamp when no unseen count is pending, otherwise the first lastViews entries.
    private fun markNew(list: List<UserViewData>): List<UserViewData> {
        if (list.isNotEmpty()) {
            // Timestamp mode is used only when no count is pending and an earlier datetime is
            // known. Example: with lastDatetime 100, an entry dated 150 is flagged and one dated
            // 90 is not. With lastViews 3 and five entries, only indices 0 to 2 are flagged.
            if (lastViews == 0 && lastDatetime != 0L) {
                for (x in list) x.isNew = (x.datetime > lastDatetime)
            } else {
                for (i in list.indices) list[i].isNew = (i < lastViews)
            }
            // The flags are set on the passed entries in place. The newest reference becomes
            // list[0], which is the first entry after sorting.
            lastDatetime = list[0].datetime
        } else {
            lastDatetime = 0L
        }
        return list
    }

    /**
     * Yields at most `page` non-hidden entries from the start; it does not skip earlier pages.
     */
    private fun Sequence<UserViewData>.page(page: Int) =
        filter { !it.isHidden }.take(page)

    // Takes the pending view count from the session counters and resets it.
    private fun consumeViews(): Boolean {
        val counters = Session.getCurrentCounters(getApplication<Application>())
        // Returns false, leaving the counters untouched, when there are no counters, or when views
        // is 0 or below and Counters.isUpdateData rejects the last viewer timestamp.
        if (counters == null || (counters.views <= 0 && !Counters.isUpdateData(counters.viewerUsersLast))) return false
        lastViews = counters.views
        // The count is zeroed and the timestamp renewed before saving, so a later call does not
        // take the same views again.
        counters.views = 0
        counters.viewerUsersLast = Counters.getCurrentTimestamp()
        Session.setCurrentCounters(counters, getApplication<Application>())
        return true
    }

    companion object
}
