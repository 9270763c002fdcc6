/*
 * Loads the session user's profile, fills a URL field from the profile's website, and saves a new
 * website through the user repository. The profile flow forwards loader results for each user
 * whose id is not zero. The init block waits for the first non-loading profile result. submitRoom
 * publishes an in-progress state, saves through saveRoom, then publishes the outcome. On success
 * it records a timestamp, which onCleared later writes to the user; on failure it emits an error
 * event.
 */
package app.feature

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.actions.SessionLoader
import app.comments.UserRepository
import fields.BuildableField as RoomBuilder
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.dropWhile
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import pl.fenrira.core.extensions.runSequentially
import pl.fenrira.core.models.ConsumableHandle
import pl.fenrira.core.models.Counters
import pl.fenrira.core.models.SaveState
import pl.fenrira.core.models.UserProfile
import ui.state.UrlFieldState

class WebcamRoomViewModel2(
    private val sessionRepository: UserRepository,
    getUserProfileUseCase: SessionLoader
) : ViewModel() {

    /**
     * Holds the time of the last successful save, and zero means no save succeeded, so onCleared
     * skips its write.
     */
    private var lastUpdate: Int = 0

    val profile: StateFlow<FeatureResult<UserProfile?>> =
        flow { sessionRepository.userFlow.collect {
            // Users with id 0 produce nothing, and because emitAll suspends until the loader's
            // flow completes, the next user emission is handled only after that.
            if (it.id != 0) emitAll(getUserProfileUseCase.load(it.login) as Flow<FeatureResult<UserProfile?>>)
        } }
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(),
            initialValue = FeatureResult.factory.loading()
        )

    private val _uiState = MutableStateFlow<SaveState>(SaveState.Unknown)
    /**
     * InProgress passes through at once, while any other state appears only if nothing newer
     * arrives within 500 ms, so a Success followed 200 ms later by InProgress is never shown.
     */
    val uiState: StateFlow<SaveState> = _uiState
        .debounce { if (it is SaveState.InProgress) 0L else 500L }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(), SaveState.Unknown)

    /**
     * With no replay, an error emitted while no collector is active is not delivered.
     */
    private val _events = MutableSharedFlow<SaveEvent>()
    val events: SharedFlow<SaveEvent> = _events.asSharedFlow()

    sealed class SaveEvent : ConsumableHandle<SaveEvent>() {
        // The event is its own content.
        override fun peekContent() = this
        sealed class UiEvent : SaveEvent() {
            class ShowError(val message: String) : UiEvent()
        }
    }

    private val _pendingUrl = MutableStateFlow(UrlFieldState(""))
    fun getPendingUrl(): StateFlow<UrlFieldState> = _pendingUrl.asStateFlow()

    init {
        // Prefill the URL field with the profile's website once the profile has loaded
        viewModelScope.launch {
            // Only the first non-loading result is read, so later profile changes do not refill
            // the field.
            val result = profile
                .dropWhile { it is FeatureResult.Loading }
                .first()

            if (result is FeatureResult.Success) {
                result.data?.let { profile ->
                    val url = profile.website?.url
                    if (url != null) {
                        _pendingUrl.emit(UrlFieldState(url))
                    }
                }
            }
        }
    }

    fun submitRoom(vararg value: RoomBuilder) {
        // The save starts only when at least one field reports a change, and only the first
        // field's built value, cast to String, is saved.
        if (value.any { it.isModified() }) {
            viewModelScope.launch {
                _uiState.emit(SaveState.InProgress)

                val room = runSequentially({
                    saveRoom(value[0].build() as String)
                })
                _uiState.emit(room)

                // Any result other than Failure, including the fallback Success from saveRoom,
                // stamps lastUpdate.
                if (room !is SaveState.Failure) {
                    lastUpdate = Counters.getCurrentTimestamp()
                } else {
                    _events.emit(SaveEvent.UiEvent.ShowError(room.message))
                }

            }
        }
    }

    /**
     * The repository result becomes Success both for FeatureResult.Success and for any variant
     * that is neither Success nor Error.
     */
    private suspend fun saveRoom(type: String): SaveState {
        val result = sessionRepository.updateWebsite(type)

        return when (result) {
            is FeatureResult.Success -> {
                SaveState.Success // Zmień stan na sukces
            }

            is FeatureResult.Error -> {
                // Falls back to the exception's description when it carries no message.
                val errorMessage = result.error.message ?: result.error.toString() // Pobierz komunikat błędu
                SaveState.Failure(errorMessage)
            }

            else -> SaveState.Success
        }
    }

    override fun onCleared() {
        // The user's featureUpdateLast is written only when a save succeeded during this
        // ViewModel's lifetime.
        if (lastUpdate > 0) {
            sessionRepository.updateUser(block = {
                it.apply {
                    featureUpdateLast = lastUpdate
                }
            })
        }
    }
}
