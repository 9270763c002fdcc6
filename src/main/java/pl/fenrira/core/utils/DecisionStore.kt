/*
 * Keeps which of a fixed list of three decision symbols is selected and exposes it as a state
 * flow, while handing the merger methods to the injected DecisionMerger. A collector started in
 * init copies the session's filter subtype into the selection and never writes back to the
 * session. selectSymbol does write a picked symbol through to the session. Both paths go through
 * applySymbol, which accepts a symbol only when its subtype matches a listed one.
 */
package pl.fenrira.core.utils

import android.app.Application
import androidx.core.content.ContextCompat
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update
import pl.fenrira.core.models.DecisionSymbol
import pl.fenrira.core.utils.interfaces.DecisionMerger
import pl.fenrira.core.utils.interfaces.DecisionStateSource
import pl.fenrira.core.utils.interfaces.SessionRepository
import pl.fenrira.core.utils.interfaces.updateFilter
import app.resources.Colors

class DecisionStore(
    private val application: Application,
    private val coroutineScope: CoroutineScope,
    private val sessionClient: SessionRepository,
    private val delegate: DecisionMerger
) : DecisionStateSource, DecisionMerger by delegate {

    /**
     * Only these can become selected, because applySymbol looks candidates up here by subtype. A
     * symbol such as NO is rejected unless it shares a subtype with one of them.
     */
    private val symbols = listOf(
        DecisionSymbol.HEART,
        DecisionSymbol.COOL,
        DecisionSymbol.HELLO
    )

    /**
     * Starts with nothing selected until the session emits or selectSymbol is called.
     */
    private val stateFlow = MutableStateFlow(
        DecisionStateSource.State(selected = null, symbols = symbols)
    )
    override val state: Flow<DecisionStateSource.State> = stateFlow

    init {
        // Keeps the selection in sync with the filter subtype stored in the session.
        sessionClient.data
            .map { it.filter.subType }
            .onEach { subtype ->
                val symbol = DecisionSymbol.parse(subtype) ?: DecisionSymbol.HEART
                // A subtype that parse cannot map falls back to HEART. updateRemote=false syncs
                // the local state and leaves the session value untouched.
                applySymbol(symbol, updateRemote = false)
            }
            .launchIn(coroutineScope)
    }

    /**
     * Null clears the selection locally only and still reports success; the session filter keeps
     * its old subtype.
     */
    override suspend fun selectSymbol(symbol: DecisionSymbol?): Boolean {
        if (symbol == null) {
            stateFlow.update { it.copy(selected = null) }
            return true
        }
        return applySymbol(symbol, updateRemote = true)
    }

    private suspend fun applySymbol(symbol: DecisionSymbol, updateRemote: Boolean): Boolean {
        // The stored selection is the list entry, not the argument. A false result means neither
        // the state nor the session changed.
        val matching = symbols.firstOrNull { it.subtype == symbol.subtype } ?: return false
        stateFlow.update { current ->
            current.copy(selected = matching)
        }
        // Local state is updated before the suspending session write, so the new selection is
        // already visible if that write throws.
        if (updateRemote) {
            sessionClient.updateFilter { it.apply { subType = symbol.subtype } }
        }
        return true
    }

    /**
     * Returns a resolved color int; HEART and YES share a color, and any other symbol gives 0.
     */
    override fun colorFor(symbol: DecisionSymbol?): Int {
        val resId = when (symbol) {
            DecisionSymbol.HEART,
            DecisionSymbol.YES -> Colors.boom_yes
            DecisionSymbol.HELLO -> Colors.boom_hello
            DecisionSymbol.COOL -> Colors.boom_cool
            else -> return 0
        }
        return ContextCompat.getColor(application, resId)
    }
}
