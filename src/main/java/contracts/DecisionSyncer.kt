package contracts

import pl.fenrira.core.models.DecisionState
import pl.fenrira.core.models.DecisionSymbol
import pl.fenrira.core.models.DecisionValue
import pl.fenrira.core.models.User1

/** The decision queue: decisions about users are sent one after another and each state reaches the listeners. */
interface DecisionSyncer {

    interface Listener {
        fun onError(tag: String, error: Throwable)
        fun onState(tag: String, state: DecisionState)
    }

    fun addListener(callback: Listener)

    fun removeListener(callback: Listener)

    fun submitDecision(tag: String, user: User1, value: DecisionValue, symbol: DecisionSymbol?)
}
