/*
 * Turns the session stream into lists of navigator items. Each time the user id or filter changes,
 * it emits a loading placeholder and then, for a non-zero user id, collects the repository's
 * filtered proposals at the given position. Each repository result first records the first
 * undecided or neutral proposal in currentItem. It is then mapped to navigator items and flattened
 * to a plain list, which falls back to that recorded item when the result is empty. The active
 * flag is set on the first repository emission and gates the sync calls in refresh and reload.
 */
package proposal.navigator

import app.proposals.ProposalRepository
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChangedBy
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.transformLatest
import pl.fenrira.core.models.DecisionValue
import pl.fenrira.core.models.NavigatorItem
import pl.fenrira.core.models.ProposalData
import pl.fenrira.core.utils.interfaces.SessionRepository
import app.feature.FeatureResult
import java.util.concurrent.atomic.AtomicBoolean

class SessionFeed(
    private val provider: String,
    private val position: Int,
    private val sessionClient: SessionRepository,
    private val repository: ProposalRepository
) : NavigatorDataProvider {

    private val active = AtomicBoolean(false)

    // First proposal without a decision; shown when the loaded list turns out empty.
    private var currentItem: NavigatorItem? = null

    /**
     * Only changes to user id, age range or gender restart loading; any other session change is
     * dropped here. transformLatest cancels the previous repository collection when a new session
     * arrives.
     */
    override val data: Flow<List<NavigatorItem>> = sessionClient.data
        .distinctUntilChangedBy { session ->
            listOf(
                session.user.id, session.filter.ageStart,
                session.filter.ageEnd,
                session.filter.gender
            )
        }
        .transformLatest { session ->
            emit(listOf(NavigatorItem.Loading()))

            val (user, _, filter) = session
            // A zero user id leaves the consumer on the loading placeholder just emitted.
            if (user.id == 0) return@transformLatest

            // Clearing it keeps a proposal from the previous filter from being shown as the
            // empty-list fallback.
            currentItem = null

            emitAll(
                repository.filteredProposals(filter, position)
                    .onEach {
                        // Set on any result, even errors or loading, so later refresh calls are
                        // allowed to sync.
                        active.set(true)

                        if (it !is FeatureResult.Success) return@onEach
                        val proposals = it.data ?: return@onEach

                        // onEach runs before the maps below for the same emission, so applyAdapter
                        // sees currentItem from this very result.
                        proposals
                            .indexOfFirst { proposal ->
                                proposal.decision == null
                                        || proposal.decision == DecisionValue.NEUTRAL
                            }
                            .takeIf { index -> index >= 0 }?.let { index ->
                                currentItem = toItem(index to proposals[index].copy())
                            }
                    }
                    .map { applyMapping(it) }
                    .map { applyAdapter(it) }
            )
        }

    override suspend fun refresh() {
        // Syncing is skipped until the repository stream has emitted at least once.
        if (!active.get()) return

        repository
            .syncProposals()
    }

    override suspend fun reload() {
        // syncAll runs every time. The delayed syncProposals follows only when the feed is already
        // active.
        repository
            .syncAll()

        if (!active.get()) return
        delay(100L)
        repository.syncProposals()
    }

    private fun toItem(item: Pair<Int, ProposalData>): NavigatorItem {
        return NavigatorItem.User(
            itemId = item.second.id.toLong(),
            value = item.second,
            params = NavigatorItem.User.Params(provider = provider)
        ).also { it.index = item.first }
    }

    /**
     * Duplicates by id keep their first occurrence, and indices are renumbered after sorting; for
     * example ids 5, 5, 7 give two items with indices 0 and 1.
     */
    private fun toItems(data: List<ProposalData>): List<NavigatorItem> = data
        .distinctBy { item -> item.id }
        .sortedBy { item -> item.proposalId }
        .mapIndexed { index, item -> toItem(index to item.copy()) }

    private fun applyMapping(
        state: FeatureResult<List<ProposalData>?>
    ): FeatureResult<List<NavigatorItem>> {
        return when (state) {
            is FeatureResult.Success -> {
                FeatureResult.factory
                    .successWithStatus(state.data?.let { toItems(it) }, state.status == 1)
            }

            is FeatureResult.Error ->
                FeatureResult.factory
                    .errorFromThrowable(state.error, state.data?.let { toItems(it) })

            is FeatureResult.Loading ->
                FeatureResult.factory.loading()
        }
    }

    private fun applyAdapter(
        state: FeatureResult<List<NavigatorItem>>
    ): List<NavigatorItem> {
        return when (state) {
            is FeatureResult.Success -> {
                val items = state.data!!
                val current = currentItem
                when {
                    // An empty successful list is replaced by the single remembered undecided
                    // proposal. If there is none, the empty list passes through.
                    items.isEmpty() && current != null -> listOf(current)
                    else -> items
                }
            }

            is FeatureResult.Error -> listOf(NavigatorItem.Loading(error = state.error))
            is FeatureResult.Loading -> listOf(NavigatorItem.Loading())
        }
    }
}
