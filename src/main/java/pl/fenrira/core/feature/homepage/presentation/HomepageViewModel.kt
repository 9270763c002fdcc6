/*
 * Drives a location picker on top of LocationUiState. Typed queries go through a debounced flow
 * that looks up matches in the repository, and the matches land in queryResult. A chosen location
 * is stored in shared. It can then be saved, or replaced by one built from the device's reading,
 * and either path records the outcome in shareState. One idle flag lets only one save or
 * current-location request run at a time.
 */
package pl.fenrira.core.feature.homepage.presentation

import android.location.Location
import androidx.lifecycle.viewModelScope
import app.feature.FeatureResult
import app.injection.LocationUiState
import app.profile.BaseViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import location2.LocationHelper
import location2.LocationRepository
import pl.fenrira.core.models.Location1
import pl.fenrira.core.models.Location2
import pl.fenrira.core.models.LocationProvider
import pl.fenrira.core.models.NoLocation
import pl.fenrira.core.models.RequestLocation
import pl.fenrira.core.models.SaveState
import pl.fenrira.core.sync.DebouncedQueryFlow
import pl.fenrira.core.ui.interfaces.DecisionTextFactory

class HomepageViewModel @Inject constructor(
    private val locationRepository: LocationRepository,
) : BaseViewModel<LocationUiState>(LocationUiState()) {

    /**
     * If shared is a Location2 whose name equals the query, this returns loading with no lookup,
     * so retyping the selected name does not search again. Any other query is sent to
     * lookupLocation and the list is wrapped as a success.
     */
    private val stateHolder = DebouncedQueryFlow.createFlow<Location1> { query ->
        if (state.value.shared != null && state.value.shared != NoLocation && (state.value.shared as? Location2)?.name == query) {
            return@createFlow FeatureResult.factory.loading()
        }

        @Suppress("UNCHECKED_CAST")
        FeatureResult.factory.successWithStatus(locationRepository.lookupLocation(query) as List<Location1>)
    }

    /**
     * Exposes the query state held by the debounced flow for the UI to observe.
     */
    val stateFlow = stateHolder.queryState

    /**
     * This flag is false while saveLocation or requestCurrentLocation has a coroutine running.
     * Both methods return at once while it is false, and both set it back to true when their work
     * ends.
     */
    private var idle = true

    init {
        viewModelScope.launch {
            // Each debounced emission replaces queryResult, and a null emission becomes an empty
            // list. Because launchIn uses the launched coroutine's scope, collection stops when
            // the view model is cleared.
            stateHolder.debouncedQueries
                .onEach { queries ->
                    updateState { st ->
                        st.copy(
                            queryResult = queries.orEmpty()
                        )
                    }
                }
                .launchIn(this)
        }
    }

    /**
     * Clears the selection and returns shareState to Unknown, so no earlier Success or Failure
     * stays on screen.
     */
    fun resetSaveState() {
        updateState { st ->
            st.copy(
                shared = null,
                shareState = SaveState.Unknown
            )
        }
    }

    fun saveLocation() {
        if (!idle) {
            // prevent multiple calls at the same time
            return
        }

        // With nothing selected there is nothing to save, and because this return comes after the
        // idle check but before idle is cleared, the flag stays true.
        val location = state.value.shared ?: return

        @Suppress("USELESS_CAST")
        if (location == NoLocation as Location1) {
            // additional validation
            return
        }

        // idle is cleared only after every early return, so a rejected call never blocks later
        // ones.
        idle = false
        viewModelScope.launch(Dispatchers.IO) {
            val result = locationRepository.updateLocation(location, LocationProvider.DEFAULT, 1)

            (result as? FeatureResult.Success<Location2>)?.data?.let {
                updateState { st ->
                    st.copy(
                        shared = it,
                        shareState = SaveState.Success
                    )
                }
            }

            (result as? FeatureResult.Error<Location2>)?.let { err ->
                updateState { st ->
                    st.copy(
                        shared = err.data ?: NoLocation,
                        shareState = SaveState.Failure(err.error.message ?: "@null")
                    )
                }
                // As well as storing the failure in state, this passes the error text built by
                // DecisionTextFactory to handleResult.
                handleResult(
                    result = PickerFactory.Result(
                        data = DecisionTextFactory.text(err.error)
                    )
                )
            }
            // This reset runs for success, error, or any other result type, so the next call is
            // accepted.
            idle = true
        }
    }

    fun selectLocation(location: Location1) {
        // Each new pick resets shareState to Unknown, so a status left from saving the previous
        // location does not carry over.
        updateState { st ->
            st.copy(
                shared = location,
                shareState = SaveState.Unknown,
            )
        }
    }

    fun requestCurrentLocation(): Unit {
        if (!idle) {
            // prevent multiple calls at the same time
            return
        }

        idle = false
        viewModelScope.launch(Dispatchers.IO) {
            // Waits 333 ms before clearing shared and showing InProgress.
            delay(333)

            updateState { st ->
                st.copy(
                    shared = NoLocation,
                    shareState = SaveState.InProgress,
                )
            }

            val latest: Location = locationRepository.clearLocations() as Location

            if (latest.provider == null) {
                updateState { st ->
                    st.copy(
                        shared = NoLocation,
                        shareState = SaveState.Failure("Location provider is null")
                    )
                }
                // This return skips the reset at the end of the coroutine, so idle must be
                // restored here.
                idle = true
                return@launch
            }

            // The latitude and longitude are narrowed from Double to Float, and the provider is
            // always GPS here, whatever the reading's own provider.
            val model: RequestLocation = RequestLocation.create(
                latitude = latest.latitude.toFloat(),
                longitude = latest.longitude.toFloat(),
                provider = LocationProvider.GPS,
                3
            )

            // Hands the continuation to LocationHelper.update, which either returns a value
            // directly or resumes the coroutine later.
            val updateResult = suspendCoroutineUninterceptedOrReturn<Any?> { LocationHelper.update(locationRepository, model, it) }

            (updateResult as? FeatureResult.Success<Location2>)?.data?.let {
                // The saved model keeps its own coordinates and takes the id and name returned by
                // the repository, with a null name becoming an empty string.
                updateState { st ->
                    st.copy(
                        shared = model.copy(id = it.id, name = it.name.orEmpty()),
                        shareState = SaveState.Success
                    )
                }
            }
            (updateResult as? FeatureResult.Error<Location2>)?.let { err ->
                updateState { st ->
                    st.copy(
                        shared = err.data ?: NoLocation,
                        shareState = SaveState.Failure(err.error.message ?: "Unknown error")
                    )
                }

            }
            idle = true
        }
    }
}
