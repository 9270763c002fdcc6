/*
 * Runs the settings screen's destructive account operations: deleting the account, deleting all
 * messages and suspending the account. The screen calls the send methods or handleEvent. A request
 * with prompt set is echoed back through events so the screen can confirm it. A request without
 * prompt runs the matching use case in viewModelScope and reports a completed event holding the
 * failure, or null on success. Account deletion reads the shared selection and is gated by
 * canSubmit, while init loads the user and deletion reasons into uiState.
 */
package pl.fenrira.core.feature.settings.presentation

import accountui.AccountDeleteUiState
import account.AccountSuspendAction
import account.DeleteAccountUseCase
import account.DeleteAllMessagesUseCase
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.comments.UserRepository
import app.feature.FeatureResult
import pl.fenrira.core.extensions.fetchCurrentUser
import pl.fenrira.core.ui.interfaces.DecisionTextFactory
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class SettingsViewModel(
    private val deleteAccountUseCase: DeleteAccountUseCase,
    private val suspendAccountUseCase: AccountSuspendAction,
    private val deleteAllMessageUseCase: DeleteAllMessagesUseCase,
    sessionRepository: UserRepository,

    ) : ViewModel() {

    /**
     * Only init changes this state, and only on a Success with non-null data; otherwise it keeps
     * its initial values.
     */
    private val _uiState = MutableStateFlow(AccountDeleteUiState())
    val uiState = _uiState.asStateFlow()

    /**
     * Default rendezvous channel: send suspends until a collector receives, trySend fails without
     * delivering when none is waiting, and receiveAsFlow hands each event to a single collector.
     */
    private val _events = Channel<SettingsEvent>()
    val events = _events
        .receiveAsFlow()


    /**
     * Holds the chosen reason index and the optional notes, starting at index 0 with no notes.
     */
    private val _selection = MutableStateFlow<Pair<Int, String?>>(Pair(0, null))
    val selection = _selection.asStateFlow()

    // The first option can only be submitted together with a non-empty note
    val canSubmit: StateFlow<Boolean> =
        _selection.map { (index, notes) ->
            when (index) {
                // For example (0, null) and (0, "") give false, (0, "x") gives true and (2, null)
                // gives true; stateIn starts at false and recomputes only while collected.
                0 -> notes.orEmpty().isNotEmpty()
                else -> true
            }

        }
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(), false)


    init {
        viewModelScope.launch {
            // The user is fetched before the delete options, sequentially in the same coroutine.
            val user = fetchCurrentUser(sessionRepository)
            val deleteOptionsResult = sessionRepository.fetchDeleteOptions()

            if (deleteOptionsResult is FeatureResult.Success) {
                // A Success with null data leaves uiState unchanged and sends no event.
                deleteOptionsResult.data?.let { list ->
                    _uiState.update {
                        it.copy(
                            reasonsList = list,
                            currentUser = user,
                            isLoading = false,
                        )
                    }
                }
            }
            // The error is turned into displayable text; send suspends until the screen collects
            // it.
            if (deleteOptionsResult is FeatureResult.Error) {
                _events.send(SettingsEvent.MessageEvent(DecisionTextFactory.create(deleteOptionsResult.error)))
            }

        }
    }

    //    setters
    fun setSelectionIndex(index: Int) {
        // Changes the index while keeping any notes already entered.
        _selection.update { Pair(index, it.second) }
    }

    fun setSelectionText(notes: String?) {
        // Replaces only the notes, so the selected index survives text edits.
        _selection.update { Pair(it.first, notes) }
    }

    //    actions
    private fun deleteAccount() {
        viewModelScope.launch {
            // Reads the cached canSubmit value, which is false until something has collected
            // canSubmit; in that case deletion returns here and no event is sent.
            if (!canSubmit.value) {
                return@launch
            }
            // The use case receives the index and the notes exactly as they stand in the
            // selection.
            val (index, notes) = selection.value
            val result = deleteAccountUseCase.execute(
                index,
                notes
            )

            // A Result is either failure or success, so exactly one CompletedAction is sent, with
            // the exception or with null.
            result.exceptionOrNull()?.let {
                _events.send(
                    SettingsEvent.Action.CompletedAction(
                        it,
                        SettingsEvent.Action.SettingsSection.Account
                    )
                )
            }
            if (result.isSuccess) {
                _events.send(SettingsEvent.Action.CompletedAction(null, what = SettingsEvent.Action.SettingsSection.Account))
            }
        }
    }

    private fun handleMessagesLogout(event: SettingsEvent.Action.ExecuteAction) {
        // Ignores actions for any other section, which keeps this helper specific to Messages.
        if (event.what != SettingsEvent.Action.SettingsSection.Messages) return

        // With prompt set, the same event goes back to the screen for confirmation; trySend does
        // not suspend, so this runs outside a coroutine.
        if (event.prompt) {
            _events.trySend(event)
        } else {
            viewModelScope.launch {
                val result =
                    deleteAllMessageUseCase.execute()
                result.exceptionOrNull()?.let {
                    _events.send(
                        SettingsEvent.Action.CompletedAction(
                            it,
                            what = SettingsEvent.Action.SettingsSection.Messages
                        )
                    )
                }
                if (result.isSuccess) {
                    _events.send(
                        SettingsEvent.Action.CompletedAction(
                            null,
                            what = SettingsEvent.Action.SettingsSection.Messages
                        )
                    )
                }
            }
        }
    }

    /**
     * Follows the same prompt-or-execute pattern as the Messages helper, but it reports through
     * Result events.
     */
    private fun suspendAccount(event: SettingsEvent.Result.ExecuteResult) {
        if (event.prompt) {
            _events.trySend(event)

        } else {
            viewModelScope.launch {
                val result = suspendAccountUseCase.execute()

                result.exceptionOrNull()?.let {
                    // Returning here keeps a failure from also producing the success event.
                    _events.send(SettingsEvent.Result.CompletedResult(it))
                    return@launch
                }

                if (result.isSuccess) {
                    _events.send(SettingsEvent.Result.CompletedResult())
                }
            }
        }
    }

    /**
     * Single entry point; sections other than Account and Messages, and event types other than
     * these two, are ignored without a response.
     */
    fun handleEvent(event: SettingsEvent) {
        when (event) {
            is SettingsEvent.Action.ExecuteAction -> {
                when (event.what) {
                    SettingsEvent.Action.SettingsSection.Account -> {
                        // The Account prompt is echoed here, and deleteAccount applies the
                        // canSubmit check only once the user has confirmed.
                        if (event.prompt) {
                            _events.trySend(event)
                        } else {
                            deleteAccount()
                        }
                    }

                    SettingsEvent.Action.SettingsSection.Messages -> {
                        handleMessagesLogout(event)
                    }

                    else -> {}
                }
            }

            is SettingsEvent.Result.ExecuteResult -> suspendAccount(event)


            else -> {}
        }
    }

    /**
     * Defaults to executing immediately; pass true to ask the screen for confirmation first.
     */
    fun sendAccountChange(prompt: Boolean = false) {
        handleEvent(
            SettingsEvent.Action.ExecuteAction(
                what = SettingsEvent.Action.SettingsSection.Account,
                prompt = prompt
            )
        )
    }

    fun sendMessagesChange(prompt: Boolean = false) {
        handleEvent(
            SettingsEvent.Action.ExecuteAction(
                what = SettingsEvent.Action.SettingsSection.Messages,
                prompt = prompt
            )
        )
    }

    /**
     * This builds an ExecuteResult, which handleEvent routes to suspendAccount.
     */
    fun sendPasswordChange(prompt: Boolean = false) {
        handleEvent(
            SettingsEvent.Result.ExecuteResult(
                prompt = prompt
            )
        )
    }


}
