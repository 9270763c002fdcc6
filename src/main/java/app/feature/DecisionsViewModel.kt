/*
 * Turns three paged decision streams (pairs, yes, no) into LiveData for the screen, along with a
 * loading/error signal, metadata and a suggestion fallback. Each Pager's data flow passes through
 * a wrapper flow that sorts, marks or deduplicates the lists. It is then combined with the shared
 * invalidState, so that a Success result carries that list's invalid flag as its status. Pager
 * callbacks set those flags, and refreshYes and refreshPairs clear them before reloading. The yes
 * list also drives countersLiveData and mergedLiveData, while the mutable lastDatetime and
 * decisionsAtStart fields decide which yes entries are flagged as new.
 */
package app.feature

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import decisions.DecisionSource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import app.paging3.Pager
import app.paging3.PagingSource
import pl.fenrira.core.extensions.getOrNull
import pl.fenrira.core.models.Counters
import pl.fenrira.core.models.MetadataDecisions
import pl.fenrira.core.models.Session
import pl.fenrira.core.models.UserDecisionData
import pl.fenrira.core.models.UserSuggestionData
import pl.fenrira.core.utils.DecisionComparator
import pl.fenrira.core.utils.ObservableValue
import pl.fenrira.core.utils.ServiceLocator
import domain.SuggestionRepository

class DecisionsViewModel(application: Application) : AndroidViewModel(application) {

    private val decisionRepository: SuggestionRepository = ServiceLocator.suggestionRepository
    private val counterRepository: DecisionSource = ServiceLocator.decisionSource

    /**
     * Datetime of the first entry of the last non-empty yes list passed to markNewDecisions; 0
     * means there has been no such list yet or the last one was empty, which switches marking to
     * index-based.
     */
    private var lastDatetime: Long = 0L
    /**
     * Number of leading yes entries that markNewDecisions marks as new; set from initialDecisions
     * in init and re-read from the session by refreshYes and refreshPairs.
     */
    private var decisionsAtStart: Int
    /**
     * Declared before yesPager, so it holds the session count from before consumeCounters sets
     * that count to 0.
     */
    private val initialDecisions: Int = countDecisions()
    /**
     * Set by every invalidate call and cleared only when mergedLiveData switches to suggestions.
     */
    private var forcedRefresh: Boolean = false

    /**
     * One flag per list; while a flag is set, the matching LiveData reports a Success status of
     * true.
     */
    private data class InvalidState(
        val pairsInvalid: Boolean = false,
        val yesInvalid: Boolean = false,
        val noInvalid: Boolean = false
    )

    private val invalidState: MutableStateFlow<InvalidState> = MutableStateFlow(InvalidState())

    /**
     * Page size 10; the third argument's callback flags pairs as invalid and also calls
     * invalidateNo, so a pairs change reloads the no list too.
     */
    private val pairsPager: Pager<Int, UserDecisionData> = Pager(
        0,
        Pager.Config(10, 1.0f),
        { _ ->
            invalidState.update { it.copy(pairsInvalid = true) }
            invalidateNo()
        },
        { counterRepository.getPairFlow() }
    )
    /**
     * refreshNow comes from consumeCounters, evaluated once here during construction; when it
     * returns true it has also reset and saved the stored counters.
     */
    private val yesPager: Pager<Int, UserDecisionData> = Pager(
        0,
        Pager.Config(20, 1.0f, refreshNow = consumeCounters()),
        { _ -> invalidState.update { it.copy(yesInvalid = true) } },
        { counterRepository.getYesNeutralFlow() }
    )
    /**
     * Page size 20; its callback flags only the no list.
     */
    private val noPager: Pager<Int, UserDecisionData> = Pager(
        0,
        Pager.Config(20, 1.0f),
        { _ -> invalidState.update { it.copy(noInvalid = true) } },
        { counterRepository.getNoFlow() }
    )

    /**
     * Posted from the yes flow: true while it loads, false on success, and an error carrying false
     * on failure.
     */
    private val countersLiveData: MutableLiveData<FeatureResult<Boolean>> = MutableLiveData()
    private val metadataLiveData: LiveData<FeatureResult<MetadataDecisions>> = counterRepository.getMetadata()
        .asLiveData(viewModelScope.coroutineContext)

    /**
     * Sorts each list with DecisionComparator(null) and turns the numeric status into a boolean,
     * where 1 becomes true; Loading passes through unchanged, and an Error keeps its sorted
     * partial data.
     */
    private inner class ResultFlow(
        private val source: Flow<FeatureResult<List<UserDecisionData>>>
    ) : Flow<FeatureResult<List<UserDecisionData>>> {
        override suspend fun collect(collector: FlowCollector<FeatureResult<List<UserDecisionData>>>) {
            source.collect(object : FlowCollector<FeatureResult<List<UserDecisionData>>> {
                override suspend fun emit(value: FeatureResult<List<UserDecisionData>>) {
                    collector.emit(
                        when (value) {
                            is FeatureResult.Success -> FeatureResult.factory.successWithStatus(
                                value.data?.sortedWith(DecisionComparator(null)),
                                value.status == 1
                            )

                            is FeatureResult.Error -> FeatureResult.factory.errorFromThrowable(
                                value.error,
                                value.data?.sortedWith(DecisionComparator(null))
                            )

                            is FeatureResult.Loading -> FeatureResult.factory.loading()
                        }
                    )
                }
            })
        }
    }

    /**
     * Like ResultFlow, but after sorting it also sets isNew on each item through markNewDecisions,
     * which updates lastDatetime as a side effect.
     */
    private inner class FilteredFlow(
        private val source: Flow<FeatureResult<List<UserDecisionData>>>
    ) : Flow<FeatureResult<List<UserDecisionData>>> {
        override suspend fun collect(collector: FlowCollector<FeatureResult<List<UserDecisionData>>>) {
            source.collect(object : FlowCollector<FeatureResult<List<UserDecisionData>>> {
                override suspend fun emit(value: FeatureResult<List<UserDecisionData>>) {
                    collector.emit(
                        when (value) {
                            is FeatureResult.Success -> {
                                val data = value.data?.sortedWith(DecisionComparator(null))?.let { markNewDecisions(it) }
                                FeatureResult.factory.successWithStatus(
                                    data,
                                    value.status == 1
                                )
                            }

                            is FeatureResult.Error -> {
                                val data = value.data?.sortedWith(DecisionComparator(null))?.let { markNewDecisions(it) }
                                FeatureResult.factory.errorFromThrowable(
                                    value.error,
                                    data
                                )
                            }
                            is FeatureResult.Loading -> FeatureResult.factory.loading()
                        }
                    )
                }
            })
        }
    }
    private inner class DedupFlow(
        private val source: Flow<FeatureResult<List<UserDecisionData>>>
    ) : Flow<FeatureResult<List<UserDecisionData>>> {
        override suspend fun collect(collector: FlowCollector<FeatureResult<List<UserDecisionData>>>) {
            source.collect(object : FlowCollector<FeatureResult<List<UserDecisionData>>> {
                override suspend fun emit(value: FeatureResult<List<UserDecisionData>>) {
            // Newest first, keeping only the first entry per user id
            fun dedup(data: List<UserDecisionData>?) =
                data?.let {
                    val seen = HashSet<Any>()
                    // HashSet.add returns false for an id already seen, so only the newest entry
                    // per id survives; for example, ids a at 5, a at 9 and b at 1 become a at 9,
                    // then b at 1.
                    it.sortedWith(DatetimeComparator()).filter { item -> seen.add(item.id) }
                }

                    collector.emit(
                        when (value) {
                            is FeatureResult.Success -> FeatureResult.factory.successWithStatus(
                                dedup(value.data),
                                value.status == 1
                            )

                            is FeatureResult.Error -> FeatureResult.factory.errorFromThrowable(
                                value.error,
                                dedup(value.data)
                            )

                            is FeatureResult.Loading -> FeatureResult.factory.loading()
                        }
                    )
                }
            })
        }
    }

    /**
     * combine re-emits the latest data each time invalidState changes, and for Success it replaces
     * the status derived from the source with pairsInvalid; Loading and Error pass through as they
     * are.
     */
    private val pairsLiveData: LiveData<FeatureResult<List<UserDecisionData>>> =
        pairsPager.dataFlow
            .let(::ResultFlow)
            .combine(invalidState) { data, state ->
                when (data) {
                    is FeatureResult.Success ->
                        FeatureResult.factory.successWithStatus(data.data, state.pairsInvalid)

                    else -> data
                }
            }
            .asLiveData(viewModelScope.coroutineContext)

    /**
     * onEach sits before combine, so countersLiveData sees each pager emission once and not the
     * extra emissions caused by invalidState changes.
     */
    private val yesLiveData: LiveData<FeatureResult<List<UserDecisionData>>> =
        yesPager.dataFlow
            .let(::FilteredFlow)
            .onEach { value ->
                when (value) {
                    is FeatureResult.Loading ->
                        countersLiveData.postValue(FeatureResult.factory.successWithStatus(true))

                    is FeatureResult.Error ->
                        countersLiveData.postValue(FeatureResult.factory.errorFromThrowable(value.error, false))

                    is FeatureResult.Success ->
                        countersLiveData.postValue(FeatureResult.factory.successWithStatus(false))
                }
            }
            .combine(invalidState) { data, state ->
                when (data) {
                    is FeatureResult.Success -> {
                        FeatureResult.factory.successWithStatus(data.data, state.yesInvalid)
                    }

                    else -> data
                }
            }
            .asLiveData(viewModelScope.coroutineContext)

    // Falls back to suggestions while there are fewer than four yes-decisions
    private val mergedLiveData: LiveData<FeatureResult<List<UserSuggestionData>>> =
        yesLiveData.switchMap { result ->
            when (result) {
                is FeatureResult.Success ->
                    if (result.data.isNullOrEmpty() || result.data.size < 4) {
                        // A null yes list, an empty one, or one of up to 3 items selects the
                        // suggestion source and clears the flag set by the invalidate methods; 4
                        // or more items take the else branch.
                        forcedRefresh = false
                        decisionRepository.getSuggestions().asLiveData()
                    } else {
                        // Also returned for Loading and Error yes results.
                        ObservableValue() as LiveData<FeatureResult<List<UserSuggestionData>>>
                    }
                else -> ObservableValue() as LiveData<FeatureResult<List<UserSuggestionData>>>
            }
        }

    /**
     * Same combine pattern as pairsLiveData, keyed on noInvalid, applied to the deduplicated no
     * list.
     */
    private val noLiveData: LiveData<FeatureResult<List<UserDecisionData>>> =
        noPager.dataFlow
            .let(::DedupFlow)
            .combine(invalidState) { data, state ->
                when (data) {
                    is FeatureResult.Success ->
                        FeatureResult.factory.successWithStatus(data.data, state.noInvalid)

                    else -> data
                }
            }
            .asLiveData(viewModelScope.coroutineContext)

    /**
     * Runs after all property initializers above it, including the three pagers.
     */
    init {
        decisionsAtStart = initialDecisions
    }

    val yesResults: LiveData<FeatureResult<List<UserDecisionData>>> get() = yesLiveData
    val noResults: LiveData<FeatureResult<List<UserDecisionData>>> get() = noLiveData
    val counters: LiveData<FeatureResult<Boolean>>
        get() = countersLiveData
    val metadataLive: LiveData<FeatureResult<MetadataDecisions>> get() = metadataLiveData
    val mergedResults: LiveData<FeatureResult<List<UserSuggestionData>>> get() = mergedLiveData
    val pairsResults: LiveData<FeatureResult<List<UserDecisionData>>> get() = pairsLiveData

    fun getIsForcedRefresh() = forcedRefresh

    /**
     * Reads only the current yes value; with count 3 it returns the URLs of the first three
     * non-hidden entries, an empty string where an entry has no thumbnail, and fewer URLs if the
     * list is shorter.
     */
    fun thumbnailUrls(count: Int): List<String> =
        if (yesLiveData.value is FeatureResult.Success)
            (yesLiveData.value as? FeatureResult.Success)?.data.orEmpty().asSequence().filterNot { it.isHidden }
                .take(count).map { it.thumbnail?.url.orEmpty() }.toList()
        else emptyList()

    /**
     * In the shown code, the yes invalid flag is set only by the pager callback, not here.
     */
    fun invalidateYes() {
        forcedRefresh = true
        yesPager.loadMore()
    }

    /**
     * Also called from the pairs pager callback.
     */
    fun invalidateNo() {
        forcedRefresh = true
        noPager.loadMore()
    }

    fun invalidatePairs() {
        forcedRefresh = true
        pairsPager.loadMore()
    }

    /**
     * Returns 0 when the session holds no counters.
     */
    fun countDecisions(): Int = Session.getCurrentCounters(getApplication())?.decisions ?: 0

    /**
     * Keeps entries that exist and are not hidden; any non-Success value gives an empty list.
     */
    fun getVisibleYes(): List<UserDecisionData> =
        if (yesLiveData.value is FeatureResult.Success)
            (yesLiveData.value as FeatureResult.Success).data!!.filter { it.exists && !it.isHidden }
        else emptyList()

    fun getVisiblePairs(): List<UserDecisionData> =
        if (pairsLiveData.value is FeatureResult.Success)
            (pairsLiveData.value as FeatureResult.Success).data!!.filter { it.exists && !it.isHidden }
        else emptyList()

    /**
     * A missing user also yields true, since a null pro value is not equal to 0.
     */
    fun hasPro(): Boolean =
        Session.getCurrentUser(getApplication())?.pro != 0


    /**
     * Re-reads the session count so that the next yes list marks that many leading entries as new.
     */
    fun refreshYes() {
        decisionsAtStart = countDecisions()
        viewModelScope.launch {
            // Clearing the flag first makes combine re-emit the current yes data with status false
            // before the pager reloads.
            invalidState.update { it.copy(yesInvalid = false) }
            yesPager.refresh(null)
        }
    }
    /**
     * Also resets decisionsAtStart, which affects yes-list marking, and clears pairsInvalid before
     * reloading pairs.
     */
    fun refreshPairs() {
        decisionsAtStart = countDecisions()
        viewModelScope.launch {
            invalidState.update { it.copy(pairsInvalid = false) }
            pairsPager.refresh(null)
        }
    }
    /**
     * Returns true and saves counters with decisions set to 0 and yesNoLast set to now when
     * decisions is positive or Counters.isUpdateData accepts the last timestamp; returns false
     * when neither holds or no counters are stored.
     */
    private fun consumeCounters(): Boolean {
        Session.getCurrentCounters(getApplication())?.let { counters ->
            if (counters.decisions > 0 || Counters.isUpdateData(counters.yesNoLast))  {
                counters.decisions = 0
                counters.yesNoLast = Counters.getCurrentTimestamp()
                Session.setCurrentCounters(counters, getApplication())
                return true
            }
        }
        return false
    }

    /**
     * Mutates isNew on the given items and returns the same list.
     */
    private fun markNewDecisions(list: List<UserDecisionData>): List<UserDecisionData> {
        when {
            // With decisionsAtStart 0 and a known lastDatetime, items newer than it are new, so
            // lastDatetime 100 and datetimes 150, 100, 90 mark only 150. Otherwise the first
            // decisionsAtStart items are new, so 2 with 5 items marks indexes 0 and 1. If both
            // values are 0, nothing is marked.
            list.isNotEmpty() ->
                if (decisionsAtStart == 0 && lastDatetime != 0L)
                    list.forEach { item -> item.isNew = item.datetime > lastDatetime }
                else
                    list.forEachIndexed { i, item -> item.isNew = i < decisionsAtStart }

            else ->
                lastDatetime = 0L
        }
        // The first item after sorting becomes the reference for the next call, while an empty
        // list resets lastDatetime to 0 above.
        if (list.isNotEmpty())
            lastDatetime = list[0].datetime
        return list

    }
    /**
     * Orders by datetime descending, newest first.
     */
    private class DatetimeComparator : Comparator<UserDecisionData> {
        override fun compare(first: UserDecisionData, second: UserDecisionData): Int =
            compareValues(second.datetime, first.datetime)
    }
}
