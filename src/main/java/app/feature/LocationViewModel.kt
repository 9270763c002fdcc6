package app.feature

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import pl.fenrira.core.models.Location1
import pl.fenrira.core.models.Counters
import pl.fenrira.core.models.LatLng
import pl.fenrira.core.models.LocationProvider
import pl.fenrira.core.models.Location2
import pl.fenrira.core.models.NoLocation
import pl.fenrira.core.models.RequestLocation
import pl.fenrira.core.models.SaveState
import pl.fenrira.core.models.Location6
import pl.fenrira.core.sync.DebouncedQueryFlow
import pl.fenrira.core.ui.interfaces.DecisionTextFactory
import pl.fenrira.core.ui.interfaces.TextProvider
import pl.fenrira.core.utils.ServiceLocator
import pl.fenrira.core.utils.interfaces.ObjectCallback
import app.comments.UserRepository
import app.decision.ConsumableNavigation
import app.resources.StringRes
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import location2.LocationHelper
import location2.LocationRepository
import ui.state.ShareButtonState
import ui.state.UserLocationUiState

/**
 * Keeps one UserLocationUiState in a state flow and changes it from coroutines in viewModelScope.
 * Navigation destinations leave through messages and user-facing texts through errors. As an
 * ObjectCallback it passes values given to accept on to navigate.
 */
class LocationViewModel : ViewModel(), ObjectCallback<Any?> {

    // Repositories
    private val repository: LocationRepository = ServiceLocator.locationRepository
    /**
     * Used only to change stored user fields: the last geo fix after a GPS location is saved, and
     * featureUpdateLast when the view model is cleared.
     */
    private val events: UserRepository = ServiceLocator.userRepository

    // Event bus
    private val errorChannel = MutableSharedFlow<ConsumableNavigation>()
    /**
     * Neither shared flow has replay or buffer. emit suspends until every current subscriber has
     * taken the value, and a value emitted with no subscriber is dropped.
     */
    private val stateChannel = MutableSharedFlow<TextProvider>()

    // Search helper
    private val syncManager = DebouncedQueryFlow.createFlow<Location1> { query ->
        val selected = stateFlow.value.selected
        // No lookup when the query is the name of the already selected location
        if (selected !is NoLocation && (selected as? Location2)?.name == query) {
            // When the query equals the selected Location2's name, the repository is not called.
            // This comparison is case sensitive, unlike the one in findLocationByName.
            FeatureResult.factory.loading()
        } else {
            @Suppress("UNCHECKED_CAST")
            FeatureResult.factory.successWithStatus(repository.lookupLocation(query) as List<Location1>)
        }
    }

    // Initial state
    private val _state = MutableStateFlow(
        UserLocationUiState(
            isLoading = true,
            share = ShareButtonState(false, onShare = ::requestCurrentLocation),
        )
    )
    /**
     * The helpers below read this value synchronously, so slot and duplicate checks see the list
     * as it is when they run.
     */
    val stateFlow = _state.asStateFlow()

    // State listeners
    val searchQuery = syncManager.queryState
    /**
     * Carries the destinations passed to navigate, while errors below carries the texts shown to
     * the user.
     */
    val messages = errorChannel.asSharedFlow()
    val errors = stateChannel.asSharedFlow()

    /**
     * Two coroutines start at construction. One loads the saved locations once, and the other
     * writes each debounced search result into queryResult for the life of the view model.
     */
    init {
        viewModelScope.launch {
            repository.refreshLocations().let {
                // Slot checks, the place count and the slot-3 replacement all read this list.
                _state.update { state -> state.copy(locationsResult = it as List<Any>) }
            }
        }

        viewModelScope.launch {
            // A null search result becomes an empty list, so queryResult is never null and
            // findLocationByName only has to handle the empty case.
            syncManager.debouncedQueries
                .collect { queries ->
                    _state.update { state -> state.copy(queryResult = queries.orEmpty()) }
                }
        }
    }

    // All public UI actions -------------------------------------------------------------------------

    fun navigate(destination: ConsumableNavigation) {
        viewModelScope.launch {
            // Only Idle is checked against the place limit; every other destination is emitted at
            // once.
            if (destination is ConsumableNavigation.Idle) {
                // Counts Location6 entries outside slot 3, the slot requestCurrentLocation fills.
                // Example: entries in slots 1, 2 and 3 give 2, so Idle is refused with the
                // max-places text. Slots 1 and 3 give 1, so Idle is emitted.
                val placesCount = stateFlow.value.locationsResult.count { it is Location6 && it.slot != 3 }

                if (placesCount == 2) {
                    stateChannel.emit(DecisionTextFactory.fromRes(StringRes.my_location_max_places))
                    return@launch
                }
            }

            errorChannel.emit(destination)
        }
    }

    fun setLocation(location: Location1) {
        // Choosing a location sets the save state back to Unknown, replacing an earlier Success or
        // Failure.
        _state.update { it.copy(selected = location, state = SaveState.Unknown) }
    }

    fun submitLocation(location: Location1) {
        viewModelScope.launch {
            // handleLocation ignores anything that is not a Location6.
            handleLocation(location)
        }
    }

    fun clearSearchResults() {
        viewModelScope.launch {
            // Only queryResult is emptied; the query text in searchQuery stays as it is.
            _state.update { it.copy(queryResult = emptyList()) }
        }
    }

    fun resolveCurrentLocation() {
        viewModelScope.launch {
            var currentState = stateFlow.value

            // With nothing selected, the typed query is matched against the current search
            // results. Example: "paris" with a result named "Paris" selects that entry, while no
            // match keeps NoLocation.
            if (currentState.selected == NoLocation) {
                currentState = currentState.copy(
                    selected = findLocationByName(searchQuery.value) ?: NoLocation
                )
            }

            // This update is written even when no match was found, so the save state becomes
            // Unknown in both branches.
            _state.update { it.copy(selected = currentState.selected, state = SaveState.Unknown) }

            if (currentState.selected != NoLocation) {
                // selectLocation launches its own coroutine, so this one ends before the save
                // starts.
                selectLocation(currentState.selected)
            } else {
                stateChannel.emit(DecisionTextFactory.fromRes(StringRes.location_not_exist))
            }
        }
    }

    fun requestCurrentLocation() {
        // Runs on the IO dispatcher. isLoading is set on the ShareButtonState object itself, not
        // through _state.update.
        viewModelScope.launch(Dispatchers.IO) {
            val state = stateFlow.value
            state.share.isLoading = true

            // Read the device location
            var cachedLocation = repository.clearLocations() as android.location.Location

            // Skip when no device location is available
            if (cachedLocation.provider == null) {
                // The early return still resets the loading flag set above.
                state.share.isLoading = false
                return@launch
            }

            // Build a GPS request for the device position
            val newLocation = RequestLocation.create(
                latitude = cachedLocation.latitude.toFloat(),
                longitude = cachedLocation.longitude.toFloat(),
                provider = LocationProvider.GPS,
                slot = 3
            )

            // LocationHelper.update receives the continuation directly. The call either returns a
            // result at once or suspends until the helper resumes it.
            val result = suspendCoroutineUninterceptedOrReturn<Any?> { LocationHelper.update(repository, newLocation, it) }

            // A Success with null data changes nothing and shows no text; handleLocation and
            // fetchLocationInternal behave the same way.
            if (result is FeatureResult.Success<*> && result.data != null) {
                val savedLatLng = result.data as Location2
                // Coordinates come from the request, already converted to Float. The id and name
                // come from the saved Location2, and a null name becomes an empty string.
                val savedLastLoc = newLocation.copy(id = savedLatLng.id, name = savedLatLng.name.orEmpty())

                // Update UI-bound location field with updated data
                _state.update {
                    // Replaces any earlier slot-3 entry with the device location, with the id and
                    // name from the server and the request's coordinates.
                    it.copy(locationsResult = it.locationsResult.filterNot { l -> l is Location6 && l.slot == 3 } + savedLastLoc, updateTime = Counters.getCurrentTimestamp())
                }
            }

            // Errors here are only shown as text; unlike emitFailure, the save state is left
            // unchanged.
            if (result is FeatureResult.Error<*>) {
                stateChannel.emit(DecisionTextFactory.fromThrowable(result.error))
            }

            // Reached after both success and error, so the button leaves its loading state in
            // either case.
            state.share.isLoading = false
        }
    }

    fun selectLocation(location: Location1) {
        viewModelScope.launch {
            // Only Location2 values can be saved; others are dropped without any state change.
            if (location !is Location2) return@launch

            // A Location6 keeps its own provider and slot. Any other Location2 gets the default
            // provider and a slot from nextFreeSlot.
            val selectedProvider = if (location is Location6) location.provider else LocationProvider.DEFAULT
            val selectedSlot = if (location is Location6) location.slot else nextFreeSlot()

            // An entry with the same id already in the list ends the call with state Unknown and
            // no message.
            if (stateFlow.value.locationsResult.any { it is Location2 && it.id == location.id }) {
                _state.update { it.copy(state = SaveState.Unknown) }
                return@launch
            }

            // Example: with slot 1 taken, a plain Location2 gets slot 2 and proceeds. With slots 1
            // and 2 taken it also gets 2 and stops here.
            if (isSlotOccupied(selectedSlot)) {
                _state.update { it.copy(state = SaveState.Unknown) }
                return@launch
            }

            // fetchLocationInternal replaces InProgress with Success or Failure once the
            // repository answers.
            _state.update { it.copy(state = SaveState.InProgress) }

            fetchLocationInternal(location, selectedProvider, selectedSlot)
        }
    }

    // Private helpers -------------------------------------------------------------------------------

    private suspend fun handleLocation(location: Location1) {
        if (location !is Location6) return

        // On success the location is removed from locationsResult by equality, so the argument has
        // to equal the listed entry.
        val result = repository.saveLocation(location)

        if (result is FeatureResult.Success<*> && result.data != null) {
            // For a GPS entry, the stored last-fix fields of the user are also reset to zero and
            // null.
            if (location.provider == LocationProvider.GPS) {
                clearLocationFields()
            }

            _state.update {
                it.copy(locationsResult = it.locationsResult - location, state = SaveState.Success, updateTime = Counters.getCurrentTimestamp())
            }
        }

        if (result is FeatureResult.Error<*>) {
            emitFailure(result.error)
        }
    }

    private suspend fun fetchLocationInternal(location: Location2, provider: LocationProvider, slot: Int) {
        // The provider and slot chosen in selectLocation are passed through unchanged.
        val result = repository.updateLocation(location, provider, slot)

        if (result is FeatureResult.Success<*> && result.data != null) {
            val savedLatLng = result.data as Location2

            // After a successful save the search text is emptied and selected goes back to
            // NoLocation.
            searchQuery.emit("")
            _state.update {
                // The new entry takes id and name from the server result but LatLng.NULL as its
                // position. The slot-3 entry from requestCurrentLocation keeps real coordinates.
                val newSlotLoc = RequestLocation(savedLatLng.id, savedLatLng.name.orEmpty(), LatLng.NULL, provider, slot)
                it.copy(locationsResult = it.locationsResult + newSlotLoc, selected = NoLocation, state = SaveState.Success, updateTime = Counters.getCurrentTimestamp())
            }
        }

        if (result is FeatureResult.Error<*>) {
            emitFailure(result.error)
        }
    }

    private fun clearLocationFields() {
        // The lambda mutates the user in place with apply and returns the same object.
        events.updateUser { user ->
            user.apply {
                lastGeoTime = 0
                lat = 0.0
                lng = 0.0
                accuracy = 0.0f
                lastGeoProvider = null
            }
        }
    }

    /**
     * Returns 1 while slot 1 is free and 2 otherwise, so only slots 1 and 2 are handed out here.
     */
    private fun nextFreeSlot() = if (stateFlow.value.locationsResult.any { it is Location6 && it.slot == 1 }) 2 else 1

    /**
     * Only Location6 entries count; other types in the list never occupy a slot.
     */
    private fun isSlotOccupied(slot: Int) = stateFlow.value.locationsResult.any { it is Location6 && it.slot == slot }

    /**
     * The failure becomes the save state before the same failure is emitted as text.
     */
    private suspend fun emitFailure(e: Throwable) {
        // Uses the error's string form if it has no message.
        val failure = SaveState.Failure(e.message ?: e.toString())
        _state.update { it.copy(state = failure) }
        stateChannel.emit(DecisionTextFactory.fromFailure(failure))
    }

    // Helpers -----------------------------------------------------------------

    fun findLocationByName(name: String): Location1? {
        // Blank names and an empty result list both give null without scanning.
        if (name.isBlank()) return null

        val locations = stateFlow.value.queryResult
        if (locations.isEmpty()) return null

        // Matches Location2 names regardless of case; when several results share a name, the first
        // one wins.
        return locations.firstOrNull {
            it is Location2 && it.name.equals(name, ignoreCase = true)
        } as Location1?
    }

    // ObjectCallback ----------------------------------------------------------

    override fun accept(navigation: Any?) {
        // The value is cast to ConsumableNavigation and handed straight to navigate.
        val consumable = navigation as ConsumableNavigation
        navigate(consumable)
    }

    override fun onCleared() {
        val featureUpdateTime = stateFlow.value.updateTime

        // updateTime is set after each successful save, GPS update or removal. A value of 0 or
        // less writes nothing.
        if (featureUpdateTime > 0) {
            events.updateUser { user -> user.apply { featureUpdateLast = featureUpdateTime } }
        }
    }

    companion object
}
