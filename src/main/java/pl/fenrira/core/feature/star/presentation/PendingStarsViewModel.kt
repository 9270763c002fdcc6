/*
 * Turns a stream of pending star results into screen state and one-off messages for a list in
 * which each star can be accepted or discarded. On creation it collects the list use case's flow
 * and maps each star to an item with a title, an expiry text and callbacks bound to that star's
 * id. It then writes those items into the state flow, and errors also push a message into the
 * event channel. Accept and discard run their use cases in the view model scope and report the
 * outcome only through the event channel, never through the state.
 */
package pl.fenrira.core.feature.star.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.feature.FeatureResult
import app.resources.StringRes
import app.star.AcceptLanbeRexUseCase as AcceptPendingStarUseCase
import app.star.DiscardLanbeRexUseCase as DiscardPendingStarUseCase
import star.FormatExpireDateUseCase
import star.GetPendingStarsListUseCase
import java.util.Date
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import lanberex.LanbeRexItemUiState
import lanberex.PendingStarsListUiState
import pl.fenrira.core.ui.interfaces.DecisionTextFactory
import pl.fenrira.core.ui.interfaces.TextProvider

class PendingStarsViewModel(
    private val getPendingStarsListUseCase: GetPendingStarsListUseCase,
    private val acceptLanbeRexUseCase: AcceptPendingStarUseCase,
    private val discardLanbeRexUseCase: DiscardPendingStarUseCase,
    private val formatExpireDateUseCase: FormatExpireDateUseCase
) : ViewModel() {

    // 1. Deklaracja UI
    private val _state = MutableStateFlow(PendingStarsListUiState(isLoading = true))
    /**
     * The state starts with isLoading true, so the screen shows loading until a Success with
     * non-null data or an Error arrives.
     */
    val state: StateFlow<PendingStarsListUiState> = _state.asStateFlow()

    /**
     * The default channel is rendezvous, so each send suspends until the screen receives it.
     * receiveAsFlow hands each message to only one collector.
     */
    private val _events = Channel<TextProvider>()
    val events = _events.receiveAsFlow()

    // 2. Inicjalizacja Danych
    init {
        viewModelScope.launch {
            getPendingStarsListUseCase()
                // Mapowanie List<Model> -> List<ItemUiState>
                .map { result ->
                    when (result) {
                        is FeatureResult.Success -> {
                            // Null data gives null items, and the collector below ignores a
                            // Success that carries null.
                            val items = result.data?.map { star ->
                                val dateObj = Date(star.timestamp)
                                LanbeRexItemUiState(
                                    id = star.id,
                                    title = DecisionTextFactory.resource(
                                        StringRes.solnotix_giftedstar_text,
                                        star.senderLogin,
                                        star.days
                                    ),
                                    description = DecisionTextFactory.forView(formatExpireDateUseCase(dateObj)),
                                    avatar = star.senderAvatar,
                                    accepted = star.accepted,
                                    onAccept = { acceptStar(star.id) },
                                    onDiscard = { refuseStar(star.id) }
                                )
                            }
                            // The status flag is true only when the source status equals 1, so a
                            // status of 0 or 2 gives false. The collector below never reads the
                            // flag.
                            FeatureResult.successWithStatus(
                                data = items,
                                status = result.status == 1
                            )
                        }

                        is FeatureResult.Error -> {
                            // An Error can still carry data, which is mapped the same way as in
                            // Success so the list can keep showing those items.
                            val items = result.data?.map { star ->
                                val dateObj = Date(star.timestamp)
                                LanbeRexItemUiState(
                                    id = star.id,
                                    title = DecisionTextFactory.resource(
                                        StringRes.solnotix_giftedstar_text,
                                        star.senderLogin,
                                        star.days
                                    ),
                                    description = DecisionTextFactory.forView(formatExpireDateUseCase(dateObj)),
                                    avatar = star.senderAvatar,
                                    accepted = star.accepted,
                                    onAccept = { acceptStar(star.id) },
                                    onDiscard = { refuseStar(star.id) }
                                )
                            }
                            FeatureResult.errorFromThrowable(result.error, items)
                        }

                        is FeatureResult.Loading -> {
                            // Loading carries no data, and the collector does nothing with it, so
                            // the state keeps whatever it already held.
                            FeatureResult.loading()
                        }
                    }
                }
                .collect { result ->
                    when (result) {
                        is FeatureResult.Success -> {
                            // A Success with null data leaves the state unchanged. If this is the
                            // first emission, isLoading stays true.
                            if (result.data != null) {
                                _state.update {
                                    it.copy(
                                        items = result.data,
                                        isLoading = false,
                                    )
                                }
                            }
                        }

                        is FeatureResult.Error -> {
                            // Every Error clears loading. Null data replaces the list with an
                            // empty one, which drops any items shown before.
                            _state.update {
                                it.copy(
                                    items = result.data ?: emptyList(),
                                    isLoading = false,
                                )
                            }
                            // This send suspends the collector until the screen takes the message,
                            // so later list results wait behind it.
                            _events.send(DecisionTextFactory.toTextProvider(result.error))
                        }

                        is FeatureResult.Loading -> {
                        }
                    }
                }
        }
    }

    // 3. Obsługa Akcji

    fun acceptStar(id: Int) {
        viewModelScope.launch {
            // The call is awaited inside the launched coroutine, so several taps run as
            // independent coroutines, one per tap.
            val result = acceptLanbeRexUseCase.execute(id)
            if (result is FeatureResult.Success) {
                // A Success with null data sends no confirmation message.
                if (result.data != null) {
                    _events.send(DecisionTextFactory.resource(StringRes.given_star_accept))
                }
            }
            if (result is FeatureResult.Error) {
                _events.send(DecisionTextFactory.toTextProvider(result.error))
            }
        }
    }

    fun refuseStar(id: Int) {
        viewModelScope.launch {
            // Mirrors acceptStar but uses the discard use case. On success it sends the refusal
            // message instead of the acceptance one.
            val result = discardLanbeRexUseCase.execute(id)
            if (result is FeatureResult.Success) {
                if (result.data != null) {
                    _events.send(DecisionTextFactory.resource(StringRes.given_star_refuse))
                }
            }
            if (result is FeatureResult.Error) {
                _events.send(DecisionTextFactory.toTextProvider(result.error))
            }
        }
    }

    /**
     * A single-method interface, so an implementation can be given as a lambda that builds the
     * view model from a date formatter.
     */
    fun interface Factory {
        fun create(
            formatExpireDateUseCase: FormatExpireDateUseCase
        ): PendingStarsViewModel
    }
}
