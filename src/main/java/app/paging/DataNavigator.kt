/*
 * Turns a provider's stream of item lists into a cursor with a current position, and publishes the
 * previous, current and next items as NavigatorState. On construction it collects the shared data
 * flow. Each emitted list replaces the stored items, sets the index to 0 if it was never set, and
 * publishes state. It also passes up to two photos of each newly appended proposal to onPhoto.
 * Navigation moves an atomic index and asks the provider for more items near or at the end.
 * isLoading blocks every navigation call; it is set by refresh and around each emission.
 */
package app.paging

import java.io.Closeable
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicReference
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import pl.fenrira.core.models.NavigatorItem
import pl.fenrira.core.models.NavigatorState
import pl.fenrira.core.models.ProposalData
import pl.fenrira.core.models.User1
import pl.fenrira.core.utils.interfaces.Refreshable
import proposal.navigator.NavigatorDataProvider

class DataNavigator(
    private val navigatorDataProvider: NavigatorDataProvider,
    private val cyclic: Boolean,
    private val maxViewed: Int,
    private val prefetchDistance: Int,
    val provider: String,
    private val onPhoto: (Any?) -> Unit,
) : StatefulPageCursor, Refreshable, Closeable, CoroutineScope {
    private val job = SupervisorJob()
    private val _state = MutableStateFlow<NavigatorState?>(null)
    private val currentIndex = AtomicInteger(-1)
    private val items = AtomicReference<List<NavigatorItem>?>()
    /**
     * Counts forward steps, capped at maxViewed. hasPrevious uses it, so backward moves can never
     * exceed the forward steps counted.
     */
    private val viewedCount = AtomicInteger(0)
    /**
     * Size of the last emitted list, used to pick out only the newly appended items for photo
     * collection.
     */
    private val loadedSize = AtomicInteger(0)
    /**
     * Starts true so navigation returns early until the first list arrives; items is set before
     * this flag is cleared, which lets the later !! reads rely on it.
     */
    private val isLoading = AtomicBoolean(true)

    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.Default

    /**
     * Each read of this getter builds a new shared flow in this scope; with replay 0, late
     * subscribers miss earlier lists.
     */
    override val data: Flow<List<NavigatorItem>>
        get() = navigatorDataProvider.data
            .shareIn(
                scope = this,
                started = SharingStarted.WhileSubscribed(),
                replay = 0,
            )

    // Index-based state is not tracked here; the empty cursor's state is exposed.
    override val currentState: StateFlow<IndexedValue<NavigatorItem>>
        get() = NullNavigator.currentState

    init {
        data.onEach { value ->
            isLoading.set(true)
            items.set(value)

            var startIndex = currentIndex.get()
            // On the first emission the cursor starts at the first item.
            if (startIndex == -1) {
                startIndex = 0
                currentIndex.set(startIndex)
            }

            // If a reloaded list is shorter than the current index, the index resets to 0 but no
            // state is published for it.
            if (startIndex < value.size) {
                // Forced because isLoading is still true here; without it updateState would return
                // early.
                updateState(startIndex, value, true)
            } else {
                currentIndex.set(0)
            }

            isLoading.set(false)

            if (value.isNotEmpty()) {
                // Example: the previous list had 20 items and the new one has 25, so only the last
                // 5 are scanned; a list that is the same size or smaller is scanned whole.
                collectPhotos(
                    if (value.size > loadedSize.get()) {
                        value.takeLast(value.size - loadedSize.get())
                    } else {
                        value
                    }
                )
            }

            loadedSize.set(value.size)
        }.launchIn(this)
    }

    private fun updateState(index: Int, list: List<NavigatorItem>, forced: Boolean = false) {
        if (forced.not() && isLoading.get()) return
        if (index == -1 || index >= list.size) return
        val size = list.size
        val currentNavigatorItem: NavigatorItem = list[index]

        // At index 0 the previous slot is a Loading placeholder; at the last index next is null.
        val prevItem = if (index > 0 && size > 0) list[index - 1] else NavigatorItem.Loading()
        val nextItem = if (index + 1 < size) list[index + 1] else null

        _state.update {
            NavigatorState(
                prevItem,
                currentNavigatorItem,
                nextItem,
                cyclic,
                provider,
                System.currentTimeMillis(),
            )
        }
    }

    private fun collectPhotos(navigatorItems: List<NavigatorItem>) {
        // Only User items whose value is ProposalData are used, and at most the first two photos
        // of each.
        navigatorItems.filterIsInstance<NavigatorItem.User>().map { it.value }
            .filterIsInstance<ProposalData>()
            .map { it.photos.take(2) }
            .forEach { photos -> photos.forEach { onPhoto(it) } }
    }

    override fun close() {
        // Cancelling the job stops the init collector and the shared data flows launched in this
        // scope.
        job.cancel()
    }

    override suspend fun loadNext() {
        if (isLoading.get()) return

        // At the end the cursor does not move; the longer list comes back through the init
        // collector.
        if (hasNext().not()) {
            navigatorDataProvider.loadMore()
            return
        }

        val index = currentIndex.addAndGet(1)
        val list = items.get()!!

        updateState(index, list)

        // Example: with maxViewed 3, after five forward steps the count stays at 3, so only three
        // steps back are allowed.
        if (viewedCount.get() + 1 <= maxViewed) viewedCount.addAndGet(1)

        // Prefetch example: 10 items, distance 3, moving to index 7 leaves 3 ahead, so more are
        // requested.
        if (list.size - index <= prefetchDistance) navigatorDataProvider.loadMore()
    }

    override suspend fun loadPrevious() {
        if (isLoading.get()) return

        if (!hasPrevious()) return

        val index = currentIndex.addAndGet(-1)
        val list = items.get()!!

        updateState(index, list)

        if (viewedCount.get() > 0) viewedCount.addAndGet(-1)
    }

    override val state: StateFlow<NavigatorState?>
        get() = _state.asStateFlow()

    override fun hasNext(): Boolean {
        if (isLoading.get()) return false

        val index = currentIndex.get()
        val list = items.get()!!

        return (index > -1 && index + 1 < list.size)
    }

    override fun hasPrevious(): Boolean {
        if (isLoading.get()) return false

        // No backward move once the counted forward steps are used up, even if index is above 0.
        if (viewedCount.get() == 0) return false
        val index = currentIndex.get()
        val list = items.get()

        return (index - 1 >= 0 && list!!.isNotEmpty())
    }

    /**
     * Returns the current item if it already has this login; otherwise finds the matching item,
     * moves the cursor there and returns it, or NavigatorItem.Null.
     */
    override suspend fun loadPageAfter(login: String): NavigatorItem? {
        if (isLoading.get()) return NavigatorItem.Null
        val item = state.value?.current ?: return NavigatorItem.Null

        val itemValue = item.value
        if (itemValue is ProposalData && itemValue.login == login) {
            return item
        }

        val list = items.get()!!
        val pageItem = loadPageBefore(login)
        val pageItemValue = pageItem?.value
        return if (pageItem != null && pageItemValue is User1) {
            // Uses the item's own index when it is non-negative; otherwise it matches by
            // proposalId or login for proposals, and by login for other users.
            val pageItemIndex = if (pageItem.index >= 0)
                pageItem.index
            else
                list.indexOfFirst {
                    val user = it.value as User1
                    if (user is ProposalData && pageItemValue is ProposalData)
                        user.proposalId == pageItemValue.proposalId || user.login == pageItemValue.login
                    else
                        user.login == pageItemValue.login
                }

            // The index moves only when in range; updateState separately ignores -1 and
            // out-of-range values.
            if (pageItemIndex in list.indices) currentIndex.set(pageItemIndex)
            updateState(pageItemIndex, list)
            pageItem
        } else NavigatorItem.Null
    }

    override suspend fun loadPageBefore(login: String): NavigatorItem? {
        if (isLoading.get()) return null

        // Returns the first User item with this login, or null.
        return items.get()!!.find { it is NavigatorItem.User && it.login == login }
    }

    override fun refresh() {
        this.launch {
            // viewedCount is cleared so backward navigation restarts. isLoading stays true until
            // the reloaded list is emitted.
            isLoading.set(true)
            viewedCount.set(0)
            navigatorDataProvider.reload()
        }
    }
}
