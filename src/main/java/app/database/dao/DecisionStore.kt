/*
 * Abstract store for user decisions: subclasses supply fetching, observing, saving and counting,
 * while the base handles ID batches from the online-status updater and filtered single lookups.
 */
package app.database.dao

import androidx.lifecycle.LiveData
import pl.fenrira.core.models.DecisionSymbol
import pl.fenrira.core.models.UserDecisionData
import pl.fenrira.core.sync.OnlineStatusUpdater

abstract class DecisionStore : OnlineStatusUpdater.OnlineUser {
    abstract suspend fun fetchByUser(user: String?)

    abstract suspend fun loadDecisions()

    abstract fun observeByKey(id: Int, key: String?): LiveData<List<UserDecisionData>>

    abstract fun getDecision(id: Int): UserDecisionData?

    abstract fun observeBySymbol(id: Int, symbol: DecisionSymbol?): LiveData<List<UserDecisionData>>

    abstract fun saveDecisions(vararg list: UserDecisionData?)

    abstract fun observeCount(id: Int, symbol: DecisionSymbol?): LiveData<List<UserDecisionData>>

    abstract suspend fun insertDecisions(decisions: Array<UserDecisionData?>)

    abstract fun clearDecisions()

    /**
     * Stores one copy of the IDs without clearing, then pushes a separate copy with clearing.
     */
    open override fun onIdsLoaded(vararg ids: Int) {
        storeIds(ids.copyOf(), false)
        pushIds(ids.copyOf(), true)
    }

    abstract fun storeIds(ids: IntArray?, clear: Boolean)

    abstract fun countBySymbol(id: Int, symbol: DecisionSymbol): Int

    abstract fun pushIds(ids: IntArray?, clear: Boolean)

    /**
     * Returns the decision only if it exists and its own id (not the argument) has a non-zero
     * NEUTRAL count; otherwise returns null.
     */
    open fun findDecision(id: Int): UserDecisionData? {
        val decision: UserDecisionData? = getDecision(id)
        return if (decision != null && 0 != countBySymbol(decision.id, DecisionSymbol.NEUTRAL)) decision
        else null
    }
}
