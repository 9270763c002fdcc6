/*
 * Extension helpers on DecisionSyncer: two thin wrappers over submitDecision, and an adapter that
 * turns listener callbacks into a Flow of states, optionally filtered by tag.
 */
package wk

import contracts.DecisionSyncer
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import pl.fenrira.core.models.DecisionState
import pl.fenrira.core.models.DecisionSymbol
import pl.fenrira.core.models.DecisionValue
import pl.fenrira.core.models.User1

fun DecisionSyncer.sendNeutralDecision(user: User1) {
    // Passes an empty string as the first argument and a null symbol.
    submitDecision("", user, DecisionValue.NEUTRAL, null)
}

fun DecisionSyncer.sendDecision(user: User1, value: DecisionValue, symbol: DecisionSymbol?) {
    // A null login becomes an empty string.
    submitDecision(user.login.orEmpty(), user, value, symbol)
}

fun DecisionSyncer.observeStates(
    filterTag: String?,
    onError: (String, Throwable) -> Unit,
): Flow<DecisionState> {

    return channelFlow {
        val listener = object : DecisionSyncer.Listener {

            override fun onError(tag: String, error: Throwable) {
                // A null filterTag accepts every tag.
                if (null == filterTag || filterTag == tag) {
                    onError(tag, error)
                }
            }

            override fun onState(tag: String, state: DecisionState) {
                if (null == filterTag || filterTag == tag) {
                    trySend(state)
                }
            }
        }
        addListener(listener)
        // Keeps the listener registered until the collector cancels or completes, then removes it.
        awaitClose {
            removeListener(listener)
        }
    }
}
