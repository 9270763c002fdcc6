/*
 * Backs a screen that lists the features of one type, lets the user step through them, saves edits
 * and turns navigation actions into one-off events. All screen data lives in one MutableStateFlow,
 * and the public flows and LiveData are derived from it. The list is loaded first, with nothing
 * selected. Each new selection clears the stack of recorded edits, and recordChange then pushes
 * value snapshots onto it. Next and Previous actions save the latest snapshot when it differs from
 * the first one, and only then move the selection. A separate relationship flag, taken out of the
 * loaded list, forces progress to 100 and, while true, makes every action be ignored.
 */
package app.feature

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import app.comments.FeatureRepository
import app.comments.UserRepository
import app.decision.Navigation
import app.resources.StringRes
import kotlin.math.roundToInt
import logging.Logger2
import pl.fenrira.core.extensions.getOrNull
import pl.fenrira.core.extensions.runForAtLeast
import pl.fenrira.core.extensions.toConsumableHandle
import pl.fenrira.core.extensions.toResolvedFeatures
import pl.fenrira.core.extensions.withBlankFeatures
import pl.fenrira.core.models.ConsumableHandle
import pl.fenrira.core.models.Counters
import pl.fenrira.core.models.Feature
import pl.fenrira.core.models.FeatureList
import pl.fenrira.core.models.FeatureOptions
import pl.fenrira.core.models.FeatureType
import pl.fenrira.core.models.SaveState
import pl.fenrira.core.ui.interfaces.DecisionTextFactory
import pl.fenrira.core.utils.FeatureTags
import pl.fenrira.core.utils.ServiceLocator
import pl.fenrira.core.utils.interfaces.ObjectCallback
import pl.fenrira.core.utils.interfaces.Refreshable
import ui.state.FeatureListUiState
import java.util.Stack
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChangedBy
import kotlinx.coroutines.flow.dropWhile
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.transform
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The constructor type is loaded in init; as an ObjectCallback, accept forwards every Navigation
 * to onAction.
 */
class FeatureListViewModel(
    type: FeatureType,
) : ViewModel(), ObjectCallback<Navigation>, Refreshable {

    companion object {

        /**
         * The message lambda is evaluated on every call and written under one fixed tag.
         */
        private fun log(message: () -> String) {
            Logger2.tag("FeatureList-VM").log(message())
        }
    }

    private val store: UserRepository = ServiceLocator.userRepository
    private val repository: FeatureRepository = ServiceLocator.featureRepository

    private val uiState = MutableStateFlow(FeatureListUiState(true))

    /**
     * Holds the full UI state for the feature list screen: loaded features, selected item,
     * current editor type, loading and save state, and update time.
     */
    val uiStateFlow: StateFlow<FeatureListUiState> = uiState.asStateFlow()

    /**
     * Null when the loaded list has no in_relationship condition; otherwise mirrors that
     * condition's value. While true, progress shows 100 and onAction ignores every action.
     */
    val consumableHandle = MutableStateFlow<Boolean?>(null)

    /**
     * A [MutableSharedFlow] for one-off navigation events.
     * Unlike [uiState], events are not replayed — they are emitted once and consumed by collectors.
     */
    private val actionEvents = MutableSharedFlow<Navigation>()

    /**
     * A read-only view of [actionEvents] exposed to the UI layer.
     */
    val actionEventsFlow: SharedFlow<Navigation> = actionEvents.asSharedFlow()

    /**
     * Reruns only when the selected feature or the type changes, and emits nothing while the type
     * is UNSPECIFIED or nothing is selected. A feature named schools gets a built-in single-option
     * detail with no repository call; any other feature goes through the repository with its tag
     * removed. With WhileSubscribed it runs only while selectionEvents is observed.
     */
    private val featureDetails = uiStateFlow.distinctUntilChangedBy { listOf(it.selected, it.type) }
        .transform { (_, type, _, selected) ->
            if (type == FeatureType.UNSPECIFIED || selected == null) return@transform
            emit(
                if (selected.name == "schools") {
                    FeatureResult.success(
                        Feature.Detail(selected, type, FeatureOptions.Single(emptyList(), null, false))
                    )
                } else repository.saveFeatureDetail(with(FeatureTags) { selected.untag() }, type)
            )
        }.stateIn(
            scope = viewModelScope,
            initialValue = FeatureResult.loading(),
            started = SharingStarted.WhileSubscribed()
        )

    /**
     * Clearing the selection emits nothing, so observers keep the last selected feature.
     */
    val selectedFeature: LiveData<Feature> = uiStateFlow.distinctUntilChangedBy { it.selected }
        .mapNotNull { it.selected }
        .asLiveData(viewModelScope.coroutineContext)

    /**
     * Loading and error results are filtered out; only successful Feature.Detail values reach
     * observers.
     */
    val selectionEvents = featureDetails.mapNotNull { it.getOrNull() as? Feature.Detail }
        .asLiveData(viewModelScope.coroutineContext)

    /**
     * Recomputed whenever the items or the relationship flag change. For example, 3 non-blank
     * items out of a total of 4 give 75, but a flag of true gives 100.
     */
    val progressPercent: LiveData<Int> = uiStateFlow.map { it.items }.combine(consumableHandle) { list, completed ->
        if (completed == true) 100
        else calculateCompletionPercent(list)
    }.stateIn(
        scope = viewModelScope, initialValue = 0, started = SharingStarted.WhileSubscribed()
    ).asLiveData(viewModelScope.coroutineContext)

    /**
     * Stays silent until the first state that has both a selection and a known type. From then on
     * it emits every change of saveState, even after the selection is cleared.
     */
    val saveState: LiveData<SaveState> =
        uiStateFlow.dropWhile { it.selected == null || it.type == FeatureType.UNSPECIFIED }
            .distinctUntilChangedBy { it.saveState }
            .map { it.saveState }.asLiveData(viewModelScope.coroutineContext)

    /**
     * Only ABOUT_ME and LOOKING_FOR map to a title; any other type emits nothing, so the previous
     * title stays.
     */
    val titleResId = uiStateFlow.distinctUntilChangedBy { it.type }.map { it.type }.mapNotNull {
        when (it) {
            FeatureType.ABOUT_ME -> StringRes.feature_about_me

            FeatureType.LOOKING_FOR -> StringRes.feature_partner

            else -> null
        }
    }.map { DecisionTextFactory.create(it) }.asLiveData(viewModelScope.coroutineContext)

    /**
     * Separate from the isLoading field inside the UI state; it only feeds canShowMore.
     */
    private val loading = MutableStateFlow(false)

    /**
     * The value is emitted from a launched coroutine, so it lands after this call returns.
     */
    fun setLoading(isLoading: Boolean) {
        viewModelScope.launch {
            loading.emit(isLoading)
        }
    }

    /**
     * True while loading, or while the list is non-empty and under 50 percent complete. For
     * example, 1 of 4 filled gives 25 (true), and 2 of 4 gives 50 (false).
     */
    val canShowMore = loading.combine(uiState) { isLoading, state ->
        isLoading || (state.items.items.isNotEmpty() && calculateCompletionPercent(state.items) < 50)
    }.asLiveData(viewModelScope.coroutineContext)
    /**
     * Recorded value snapshots for the current selection: the bottom entry is the baseline and the
     * top is the latest edit. It is cleared on every new selection and type change.
     */
    private val saveStack = Stack<MutableMap<String, Any?>>()

    /**
     * If the constructor type equals the type in the initial UI state, setFeatureType2 returns
     * early and nothing is loaded.
     */
    init {
        setFeatureType2(type)
    }

    override fun accept(e: Navigation) {
        onAction(e)
    }

    private fun logSave(event: String, values: MutableMap<String, Any?>) {
        log { "add to save -> `$event` -> `$values`" }

        // Empty maps are never pushed, so they can neither become the baseline nor trigger a save.
        if (values.keys.isEmpty()) return

        saveStack.push(values)
    }

    fun recordChange(map: MutableMap<String, Any?>) = logSave("change", map)

    // True when the latest recorded values differ from the first ones and are not marked to be skipped
    private fun hasPreviousState(): Boolean {
        // With a single snapshot there is nothing to compare with the baseline, so no save is
        // needed.
        if (saveStack.size <= 1) return false

        val top = try {
            saveStack.last()
        } catch (e: Exception) {
            return false
        }

        val baseline = try {
            saveStack.first()
        } catch (e: Exception) {
            return false
        }

        // A top snapshot carrying skip = true suppresses the save even when its values differ from
        // the baseline.
        if (top["skip"] == true) return false

        return top != baseline
    }

    private fun logClear(event: String) {
        log { "clear to save -> `$event`" }
        saveStack.clear()
    }

    /**
     * Reloads the list for the current type and replaces only the items; the selection and save
     * state are kept.
     */
    override fun refresh() {
        viewModelScope.launch {
            val type = uiStateFlow.value.type

            val result = fetchFeatureList(type)
            uiState.update { it.copy(items = result) }
        }
    }

    /**
     * Takes just the first emission from the repository flow for the current user. Any result that
     * is not Success, including a loading one, yields FeatureList.NULL.
     */
    private suspend fun fetchFeatureList(type: FeatureType): FeatureList {
        val user = store.userFlow.value

        val result = repository.observeFeaturesOfType(
            userId = user.id, featureType = type
        ).first()

        return if (result is FeatureResult.Success) result.data as FeatureList else FeatureList.NULL
    }

    /**
     * Cancels the previous collector so only one runs at a time. Each non-null flag value that
     * differs from what the handle returns is written as a LOOKING_FOR condition. After a
     * successful write with data, true rebuilds the items with withBlankFeatures; either value
     * then stamps a new updateTime.
     */
    private fun applyConsumable(handle: ConsumableHandle<Boolean>) {
        loadJob?.cancel()
        val name = "in_relationship"
        loadJob = viewModelScope.launch {
            consumableHandle.collect { value ->
                if (value == null) return@collect
                if (value == handle.getContentIfNotConsumed()) return@collect

                val hasName = value
                val condition = Feature.Condition(
                    hasName, name = name
                )
                val values = mapOf(name to hasName)

                val result =
                    repository.updateFeatureData(condition, FeatureType.LOOKING_FOR, values)

                if (result is FeatureResult.Success && result.data != null) {
                    if (hasName) {
                        uiState.update {
                            val items =
                                it.items.withBlankFeatures()
                            it.copy(items = items, updateTime = Counters.getCurrentTimestamp())
                        }
                    } else {
                        uiState.update { it.copy(updateTime = Counters.getCurrentTimestamp()) }
                    }
                }
            }
        }
    }

    /**
     * The captured feature is not used; the whole list for the type is fetched again.
     */
    private suspend fun resolveFeatureList(capture: Feature, type: FeatureType): FeatureList {
        return fetchFeatureList(type)
    }

    fun selectFeature(feature: Feature) {
        // Reselecting the current feature is a no-op, so its recorded snapshots are kept.
        if (uiStateFlow.value.selected == feature) return
        applySelectedFeature(feature)
    }

    /**
     * Returns true when it has handled the step, either by moving the selection or because the
     * save failed. It returns false when nothing is selected, when the selection is not found by
     * name, or when the selection is the last item. With requireBlank, the first Blank after the
     * current item wins. For example, at index 1 of 5, a Blank at index 3 is chosen over index 2.
     */
    private suspend fun selectNext(
        saveIn: Boolean, requireBlank: Boolean
    ): Boolean = withContext(Dispatchers.IO) {
        val (_, type, features) = uiStateFlow.value

        val selected = uiStateFlow.value.selected ?: return@withContext false
        val count = features.items.size
        val currentIndex = features.items.indexOfFirst { it.name == selected.name }

        // A failed save counts as handled, so the caller stays on the current item and emits no
        // navigation.
        if (saveIn && !saveFeature(selected, type)) return@withContext true
        return@withContext if (currentIndex > -1 && currentIndex + 1 < count) {
            val blankItem =
                if (requireBlank) features.items.drop(currentIndex + 1).firstOrNull { it is Feature.Blank }
                else null

            val nextItem = blankItem ?: features[currentIndex + 1]
            selectFeature(nextItem)
            true
        } else {
            false
        }
    }

    private suspend fun selectPrevious(saveIn: Boolean): Boolean = withContext(Dispatchers.IO) {
        val type = uiStateFlow.value.type
        val items = uiStateFlow.value.items
        val selected = uiStateFlow.value.selected ?: return@withContext false

        val currentIndex = items.items.indexOfFirst { it.name == selected.name }

        if (saveIn && !saveFeature(selected, type)) return@withContext true

        // At the first item, or when the selection is not found, the selection is cleared and
        // false is returned, so onAction emits Back.
        return@withContext if (currentIndex > 0) {
            val prevItem = items[currentIndex - 1]
            selectFeature(prevItem)
            true
        } else {
            uiState.update { it.copy(selected = null) }
            false
        }
    }

    /**
     * The stack is cleared before the new selection is applied, so edits of the previous feature
     * are never saved against the new one; saveState is reset to Unknown.
     */
    private fun applySelectedFeature(selected: Feature) {
        logClear("select($selected)")
        viewModelScope.launch {
            uiState.update { it.copy(selected = selected, saveState = SaveState.Unknown) }
        }
    }

    /**
     * Sets the feature type for the editor.
     *
     * Loads the features of the given type and shows them with no feature selected.
     * Does nothing if the type is already set.
     *
     * @param type The feature type to select.
     */
    fun setFeatureType2(type: FeatureType) {
        if (uiStateFlow.value.type == type) return

        // Runs on IO. The in_relationship condition is moved into the flag and removed from the
        // visible list, and the total drops by the number of items removed. For example, a total
        // of 10 with 9 items, one of them the condition, becomes 8 items and a total of 9.
        viewModelScope.launch(Dispatchers.IO) {
            uiState.update { it.copy(isLoading = true) }
            val result = fetchFeatureList(type)

            val relationship = result.findByName("in_relationship")

            if (relationship is Feature.Condition) {
                val consumed = relationship.value
                // The flag is set before the collector starts. The collector first sees this value
                // and compares it with the handle built from the same value.
                this@FeatureListViewModel.consumableHandle.value = consumed

                applyConsumable(toConsumableHandle { consumed })

            } else {
                // Reset consumable handle if the list has no relationship condition
                this@FeatureListViewModel.consumableHandle.value = null
            }
            logClear("setFeatureType($type)")

            val items = result.items.filter { it.name != "in_relationship" }
            val removed = (result.items.size - items.size).coerceAtLeast(0)

            uiState.update {
                it.copy(
                    isLoading = false, type = type,
                    items = FeatureList(result.total - removed, items).toResolvedFeatures(), selected = null
                )
            }
        }
    }

    private var loadJob: Job? = null

    /**
     * Returns true without writing when hasPreviousState finds no change. Otherwise it writes the
     * top snapshot, shows InProgress and then the final state, and on success reloads the list.
     */
    private suspend fun saveFeature(feature: Feature, type: FeatureType) =
        withContext(Dispatchers.IO) {
            if (!hasPreviousState()) return@withContext true
            val values = saveStack.peek()

            // Set initial save state to "InProgress"
            uiState.update { it.copy(saveState = SaveState.InProgress) }

            // Start time for minimum duration enforcement
            val startTime = System.currentTimeMillis()

            // Attempt to save feature detail via repository
            val saveState = when (val result =
                repository.updateFeatureData(with(FeatureTags) { feature.untag() }, type, values as Map<String, Any>)) {
                is FeatureResult.Success -> SaveState.Success

                is FeatureResult.Error -> SaveState.Failure(result.error.message ?: result.error.toString())

                else -> SaveState.Unknown
            }

            // Calculate elapsed time for processing
            val elapsed = System.currentTimeMillis() - startTime

            // A save that took at least 666 ms but less than 3 s is stretched to 3 s
            if (elapsed < 3000L && elapsed >= 666L) {
                // For example, a 1000 ms save waits another 2000 ms, while a 500 ms or a 3200 ms
                // save waits nothing.
                delay(3000L - elapsed)
            }

            // Update UI state with final save state (success or failure)
            uiState.update { it.copy(saveState = saveState) }

            // Failure or Unknown returns false, which keeps the current selection in selectNext
            // and selectPrevious.
            if (saveState !is SaveState.Success) return@withContext false

            val result = runForAtLeast(666L) {
                resolveFeatureList(feature, type)
            }

            // Same filtering as in setFeatureType2, so the condition never shows up in the list
            // after a save.
            val visibleItems = result.items.filter { it.name != "in_relationship" }
            val diff = (result.items.size - visibleItems.size).coerceAtLeast(0)
            val featureList = FeatureList(result.total - diff, visibleItems)

            uiState.update {
                it.copy(
                    items = featureList.toResolvedFeatures(), // Replace with saved items
                    updateTime = Counters.getCurrentTimestamp() // Mark the list as updated now
                )
            }

            return@withContext saveState is SaveState.Success // Indicate success/failure
        }

    /**
     * Returns true if any features have been adjusted (changed) by the user.
     */
    fun hasAdjustedFeatures(): Boolean = uiStateFlow.value.items.adjusted.size > 0

    // Share of non-blank features in the total, as a percentage in 0..100
    private fun calculateCompletionPercent(list: FeatureList): Int {
        val filled = list.items.count { it !is Feature.Blank }
        val total = list.total
        // A zero count or zero total gives 0. The upper bound caps cases where more items are
        // filled than the total, for example 5 of 4 gives 125, which becomes 100.
        return if (filled != 0 && total != 0) (filled * 100.0f / total).roundToInt().coerceIn(0, 100) else 0
    }

    private fun setFeatureUpdateLast(time: Int) {
        // Only positive timestamps are written to the stored user.
        if (time > 0) store.updateUser { user ->
            user.featureUpdateLast = time
            user
        }
    }

    override fun onCleared() {
        // Saves the last list update time when the ViewModel is cleared.
        setFeatureUpdateLast(uiStateFlow.value.updateTime)
    }

    fun onAction(destination: Navigation) {
        viewModelScope.launch {
            // While the relationship flag is true, every action is dropped and no event is
            // emitted.
            if (consumableHandle.value == true) return@launch

            val target = when (destination) {

                is Navigation.Select -> {
                    selectFeature(destination.feature)
                    destination
                }

                is Navigation.Next -> {
                    // The step prefers the next Blank item. When it is not handled, the screen
                    // leaves the list for either a summary or the listing.
                    val handled = selectNext(destination.saveIn, true)

                    if (handled) return@launch
                    else {
                        val (_, type, features) = uiStateFlow.value

                        // Uses integer division: with a total of 5, 2 or more adjusted items lead
                        // to Summary, and fewer lead to Listing after a 66 ms delay.
                        if (features.adjusted.size >= features.total / 2) {
                            Navigation.Summary(type)
                        } else {
                            delay(66)
                            Navigation.Listing(type)
                        }
                    }
                }

                is Navigation.Previous -> {
                    val handled = selectPrevious(destination.saveIn)
                    if (handled) return@launch
                    // Reached only when there was no earlier item to select.
                    Navigation.Back()
                }

                else -> destination
            }

            // Select events are forwarded after the selection is updated; types not matched above
            // are passed through unchanged.
            actionEvents.emit(target)
        }
    }
}
