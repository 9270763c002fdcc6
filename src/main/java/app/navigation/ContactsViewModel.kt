/*
 * Holds the contacts screen state in one MutableStateFlow, which is fed by two collectors started
 * in init. One collector turns contact list results into state updates and error messages. The
 * other handles ClearSelection and RemoveSelected events that arrive through a channel. A removal
 * clears the selection, is scheduled with a six-second lazy delay and is announced through a
 * notification sink. uiState, hasSelection and the guards in refresh and loadContactsIfEmpty all
 * read from this state.
 */
package app.navigation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.contacts2.ContactItem
import app.contacts2.ContactsListUseCase
import app.contacts2.NotificationStatusUseCase
import app.contacts2.RemoveContactUseCase
import app.feature.FeatureResult
import app.feed.FeedItem
import app.feed.NotificationSinkFactory
import app.resources.PluralRes
import app.contactdata.RemovalMethod
import domain.usecase.ActionUseCase
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import pl.fenrira.core.ui.interfaces.PluralsResource
import pl.fenrira.core.feature.contact_list.presentation.ContactsEvent
import pl.fenrira.core.ui.interfaces.TextProvider
import pl.fenrira.core.ui.interfaces.toTextProvider
import pl.fenrira.core.utils.Delay
import pl.fenrira.core.utils.interfaces.Refreshable
import java.util.concurrent.TimeUnit

/**
 * State and actions for the contacts list.
 *
 * Combines the contacts list state with the notification status
 * and emits it as a single [ContactsListUiState].
 */
class ContactsViewModel(
    private val getContactsListUseCase: ContactsListUseCase,
    private val removeContactUseCase: RemoveContactUseCase,
    private val getNotificationStatusUseCase: NotificationStatusUseCase,
    private val contactsSynchronizer: ActionUseCase
): ViewModel(), Refreshable {

    /**
     * Starts with isLoading set to true, so refresh and loadContactsIfEmpty return early until the
     * first Success with data, or the first Error, clears it.
     */
    private val state = MutableStateFlow(ContactsListUiState(isLoading = true))

    /**
     * The notification status is queried again on every emission of state, not observed, so a
     * permission change shows only after the next state update. With WhileSubscribed(0), mapping
     * stops when the last collector leaves, and value then keeps the last mapped state.
     */
    val uiState: StateFlow<ContactsListUiState> = state.map {
        it.copy(notificationsEnabled = getNotificationStatusUseCase())
    }.stateIn(
        viewModelScope,
        SharingStarted.WhileSubscribed(0),
        state.value
    )

    /**
     * The channel is unbuffered, so send suspends until the event collector in init receives; this
     * is why sendEvent launches a coroutine. receiveAsFlow hands each event to a single collector.
     */
    private val events = Channel<ContactsEvent>()
    val eventFlow: Flow<ContactsEvent> = events.receiveAsFlow()
    /**
     * The list collector in init suspends on send until a UI collector takes the error, so later
     * list results wait behind it.
     */
    private val errors = Channel<TextProvider>()
    val errorFlow: Flow<TextProvider> = errors.receiveAsFlow()

    val hasSelection: StateFlow<Boolean> = state.map { it.selected.isNotEmpty() }.stateIn(
        viewModelScope,
        SharingStarted.WhileSubscribed(0),
        false
    )

    /**
     * Calls the synchronizer once, at construction, and drops its values, so collectors see only
     * that an emission happened.
     */
    val syncFlow: Flow<Unit> = contactsSynchronizer().map { }


    init {
        viewModelScope.launch {
            getContactsListUseCase().collect { result ->
                if (result is FeatureResult.Success) {
                    // A Success with null data leaves state unchanged, including isLoading.
                    result.data?.let { data ->
                        state.update { s ->
                            s.copy(
                                isLoading = false,
                                updateTime = System.currentTimeMillis(),
                                items = data,
                                isCompleted = s.items.size == data.size && data.isNotEmpty(),
                            )
                        }
                    }
                }

                // A separate check rather than an else, since a result can be neither Success nor
                // Error.
                if (result is FeatureResult.Error) {
                    val error = result.error
                    state.update { s ->
                        s.copy(
                            isLoading = false,
                            updateTime = System.currentTimeMillis(),
                            isCompleted = false,
                        )
                    }
                    errors.send(error.toTextProvider())
                }
            }
        }
        eventFlow.onEach {
            when (it) {
                is ContactsEvent.ClearSelection -> {
                    state.update { s -> s.copy(selected = emptyList()) }
                }
                is ContactsEvent.RemoveSelected -> {
                    // Reads the selection through uiState, so it sees the last mapped value rather
                    // than state directly.
                    val selected = uiState.value.selected

                    if (selected.isNotEmpty()) {
                        removeContacts(selected.filterIsInstance<ContactItem>())
                    }
                }
            }
        }.launchIn(viewModelScope)
    }


    private fun removeContacts(selected: List<ContactItem>) {
        val task = removeContactUseCase.scheduleRemoval(RemovalMethod.Multiple(selected), Delay.lazily(6, TimeUnit.SECONDS))
        // Clears the selection at once, before the delayed removal runs.
        state.update { s -> s.copy(selected = emptyList()) }

        NotificationSinkFactory.create().onNotification(
            FeedItem.ThreadItem(
                id = task.id,
                title = "",
                message = PluralsResource(PluralRes.pw_delete_threads, selected.size, arrayOf(selected.size)),
                thread = task,
                timestamp = 5000L
            )
        )
    }

    /**
     * Only clears the selection and starts no synchronization itself.
     */
    fun onSyncRequested() {
        sendEvent(ContactsEvent.ClearSelection)
    }

    fun onRemoveRequested() {
        sendEvent(ContactsEvent.RemoveSelected)
    }

    fun sendEvent(event: ContactsEvent) {
        viewModelScope.launch { events.send(event) }
    }

    fun updateSelection(selection: Iterable<ContactItem>) {
        // Replaces the whole selection with a list copied from the iterable.
        state.update { s -> s.copy(selected = selection.toList()) }
    }

    /**
     * Loads contacts unless loading is in progress or a selection exists.
     *
     * Runs in [viewModelScope] and delegates to the [ContactsListUseCase].
     */
    fun loadContactsIfEmpty() {
        // Nothing here sets isLoading again, so repeated calls can each launch loadIfNeeded until
        // a result arrives.
        if (uiState.value.isLoading || uiState.value.selected.isNotEmpty()) return

        viewModelScope.launch {
            getContactsListUseCase.loadIfNeeded()
        }
    }

    /**
     * Pull-to-refresh entry point.
     *
     * Runs in [viewModelScope] and asks the [ContactsListUseCase] to reload
     * the contacts unless loading is already in progress.
     */
    override fun refresh() {
        // Leaves the current selection in place while reloading.
        if (uiState.value.isLoading) return

        viewModelScope.launch {
            getContactsListUseCase.reload()
        }
    }

}
