/*
 * Wires the talk screen to its view model by starting one collector per flow inside the caller's
 * scope, so all of them stop together when that scope is cancelled. invoke itself only launches
 * and returns; the message-list collector keeps its own state across emissions: the last seen list
 * size for new-message notices and a one-shot saved scroll position.
 */
package pl.fenrira.core.ui.fragments

import android.os.Bundle
import android.os.Parcelable
import androidx.recyclerview.widget.RecyclerView
import app.feature.ConversationViewModel
import app.feature.RegisterUiState
import app.resources.ResourceIds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChangedBy
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import pl.fenrira.core.utils.createPreferenceStore

/**
 * Collects the talk fragment's flows in the given scope: view model state, connection state,
 * user metadata, the message list and events.
 * The scroll position from [savedState] is restored once the message list reports items.
 *
 * @property fragment The hosting [TalkFragment]
 * @property viewModel The [ConversationViewModel] providing the conversation data
 * @property savedState Optional saved state bundle holding the scroll position
 */
internal class FragmentFlowCollector(
    private val fragment: TalkFragment,
    private val viewModel: ConversationViewModel,
    private val savedState: Bundle?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(coroutineScope: CoroutineScope) {
        fragment.getViewModelOf().state
            .onEach(PartVisibilityContinuation(fragment))
            .launchIn(coroutineScope)

        val store = fragment.requireContext().applicationContext.createPreferenceStore()

        combine(
            store
                .map(ConnectionStateContinuation()),
            fragment.getViewModelOf().connectionState,
            ConnectStateHandler(fragment)
        ).launchIn(coroutineScope)

        // UserMetadataHandler runs on every emission, repeats included, because it sits before
        // distinctUntilChangedBy; UserMetadataCheck runs only when the UserKeyFunction key
        // changes.
        viewModel
            .userMetadataFlow
            .onEach(UserMetadataHandler(fragment))
            .distinctUntilChangedBy(UserKeyFunction())
            .onEach(UserMetadataCheck())
            .launchIn(coroutineScope)

        // Captured by the collector below and cleared after its first use, so the saved position
        // is applied at most once.
        var pendingScrollState = savedState?.getParcelable<Parcelable>("scroll_state")
        coroutineScope.launch {
            var oldSize = 0
            // collectLatest cancels an unfinished pass, such as one still waiting for the adapter,
            // when a newer list arrives.
            viewModel.suggestions.collectLatest {
                val helper = fragment.getTalkHelper()
                    ?: return@collectLatest

                val messageAdapter = fragment.getMessageAdapter()
                    ?: run {
                        helper.setRefreshEnabled(true)
                        helper.setRefreshing(false)
                        return@collectLatest
                    }

                helper.bindMessages(
                    it,
                    animate = false
                )

                // A new-message notice is shown only when the size changed and the last message is
                // incoming, e.g. oldSize 5 and a list of 6 ending in "IN" shows it and stores 6;
                // if the last message is not incoming, the size is stored without a notice.
                if (oldSize != it.size) {
                    val newMessage = it
                        .lastOrNull()
                        ?.takeIf {
                            it.direction == "IN"
                        } ?: run {
                        oldSize = it.size
                        null
                    }

                    newMessage
                        ?.run {
                            helper.showNewMessage(
                                wasSystem = false,
                                wasChatWindow = false
                            )
                            oldSize = it.size
                        }
                }

                logging.Logger2.log("new messages!")

                // Suspends until the adapter's submit callback resumes with the visible range;
                // ArrayList(it) hands the adapter its own copy of the list.
                val (firstVisiblePosition, lastVisiblePosition) = suspendCancellableCoroutine<Pair<Int, Int>> { continuation ->
                    messageAdapter.submitMessages(
                        ArrayList(it),
                        ResultCallback(
                            continuation
                        )
                    )
                }

                // A saved scroll position is applied once, instead of the usual scrolling
                if (lastVisiblePosition > 0 && pendingScrollState != null) {
                    // Reached only once the last visible position is above zero; until then the
                    // saved state stays pending for later emissions.
                    fragment.requireView()
                        .findViewById<RecyclerView>(ResourceIds.messageList)
                        ?.layoutManager
                        ?.onRestoreInstanceState(pendingScrollState)
                    pendingScrollState = null
                } else {
                    // Scrolls to the bottom only when the list is already there; otherwise the
                    // reading position is kept.
                    helper.scrollToPositionSafe(
                        firstVisiblePosition,
                        lastVisiblePosition,
                        false
                    )
                }

                messageAdapter
                    .refreshFromEnd(2)

                helper.setRefreshEnabled(true)
                helper.setRefreshing(false)
            }
        }

        // Only RegisterUiState.Finish is acted on, closing the host activity if there still is
        // one; other events are dropped.
        viewModel.events
            .onEach { event ->
                if (event is RegisterUiState.Finish)
                    fragment.hostActivity()
                        ?.finish()
            }
            .launchIn(coroutineScope)
    }
}
