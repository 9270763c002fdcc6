/*
 * Holds the vote list shown to the user and sends one-off UI events and errors alongside it. Load
 * results from the use case update a StateFlow whose loading flag starts true. A combine over the
 * session's user flow and that state watches for users without premium and sends a premium prompt
 * once three hidden votes are present. Navigation events carry only existing, visible votes, and
 * refresh sets loading back to true before invalidating the use case.
 */
package app.state

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.comments.UserRepository
import app.feature.FeatureResult
import app.votes3.UserVotesUseCase
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import pl.fenrira.core.models.UserData
import pl.fenrira.core.models.UserVoteData
import pl.fenrira.core.ui.interfaces.DecisionTextFactory
import pl.fenrira.core.ui.interfaces.TextProvider
import pl.fenrira.core.utils.interfaces.Refreshable

@HiltViewModel
class UserVotesViewModel @Inject constructor(
    private val userVotesUseCase: UserVotesUseCase,
    private val sessionRepository: UserRepository
) : ViewModel(), Refreshable {

    private val votesState = MutableStateFlow(UserVoteUiState(isLoading = true))
    val votesFlow = votesState.asStateFlow()

    /**
     * Default rendezvous channel: send suspends until a collector takes the event, and
     * receiveAsFlow hands each event to only one collector.
     */
    private val votesActionChannel = Channel<UiEvent>()
    val votesActions = votesActionChannel.receiveAsFlow()

    private val errorChannel = Channel<TextProvider>()
    val errors = errorChannel.receiveAsFlow()

    init {
        // Users without premium are prompted once three hidden votes have been loaded
        sessionRepository.userFlow.combine(votesFlow) { data, voteState ->
            if (data.hasPremium()) return@combine
            // Skipping while loading keeps the check off the list until a load result has cleared
            // the flag.
            if (voteState.isLoading) return@combine
            val invisibleVotes = voteState.votes
                .filter { it is UserVoteData && it.isHidden }
                .take(3)
                .map { it as UserVoteData }
            // With five hidden votes, take(3) keeps three and the prompt is sent; with two,
            // nothing is sent. Combine reruns on every emission of either flow, so the prompt can
            // be sent again while three hidden votes remain.
            if (invisibleVotes.size == 3) {
                votesActionChannel.send(
                    UiEvent.PremiumRequires(
                        DecisionTextFactory.createFormatted(0),
                        invisibleVotes.mapNotNull { it.avatar96 }
                    )
                )
            }
        }.launchIn(viewModelScope)

        // A Success with null data leaves isLoading untouched, and result kinds other than Success
        // and Error are ignored.
        userVotesUseCase.load(force = false)
            .onEach { result ->
                when (result) {
                    is FeatureResult.Success -> result.data?.let { votes ->
                        votesState.update { state ->
                            state.copy(
                                isLoading = false,
                                votes = votes
                            )
                        }
                    }

                    is FeatureResult.Error -> {
                        // Loading is cleared before the error is sent, so the state is already
                        // settled while send waits for a collector.
                        votesState.update { state -> state.copy(isLoading = false) }
                        errorChannel.send(DecisionTextFactory.createError(result.error))
                    }

                    else -> Unit
                }
            }
            .launchIn(viewModelScope)
    }

    fun reload() {
        viewModelScope.launch { userVotesUseCase.reload() }
    }

    fun updateUser(user: UserData) {
        viewModelScope.launch {
            // Takes a snapshot of the current list and drops entries that are not UserVoteData, do
            // not exist or are hidden.
            val votesToShow = votesState.value.votes
                .filterIsInstance<UserVoteData>()
                .filter { it.exists && !it.isHidden }

            votesActionChannel.send(
                UiEvent.Navigate(
                    user,
                    votesToShow
                )
            )
        }
    }

    override fun refresh() {
        viewModelScope.launch {
            // Setting loading first also pauses the premium check until a new result clears the
            // flag.
            votesState.update { it.copy(isLoading = true) }
            userVotesUseCase.invalidate(Unit)
        }
    }
}
