/*
 * Turns a paged data stream into lists of NavigatorItem for a StatefulPageCursor. Every cursor
 * call goes to a DataNavigator, which by default wraps a PagedFlowHolder. That holder drives a
 * Pager over the given DecisionStream, forwards loadMore to it, and maps each non-loading page
 * result into a sorted, indexed item list. The ItemHandler decides the order, the keys, how
 * duplicates are handled and how each item is built.
 */
package pl.fenrira.core.utils

import app.feature.FeatureResult
import app.paging.DataNavigator
import app.paging.StatefulPageCursor
import app.paging3.DecisionStream
import app.paging3.Pager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.*
import pl.fenrira.core.models.NavigatorItem
import proposal.navigator.NavigatorDataProvider

/**
 * maxViewed is clamped to 0..2 before it reaches the default DataNavigator, so 5 becomes 2 and -1
 * becomes 0, while initialSize becomes the pager's load size.
 */
class PagingNavigator<K : Any, T : Any>(
    private val navigatorName: String, private val pagingSource: DecisionStream<K, T>,
    private val itemHandler: ItemHandler<T>,
    private val initialKey: K? = null,
    private val initialSize: Int,
    private val maxViewed: Int,
    private val prefetchDistance: Int,
    private val delegate: StatefulPageCursor = DataNavigator(
        PagedFlowHolder(pagingSource, itemHandler, initialKey, initialSize),
        false,
        maxViewed =  maxViewed.coerceIn(0, 2), prefetchDistance = prefetchDistance, provider = navigatorName,
    ) { }): StatefulPageCursor by delegate {

    // Also serves as the comparator that orders each page before items are built, so its ordering
    // fixes the indices passed to createItem.
    interface ItemHandler<T> : Comparator<T> {

        val duplicatePolicy : ConflictPolicy

        /**
         * Only consulted when duplicatePolicy is not Ignore; a non-null result then keeps the item
         * out of the normal list.
         */
        fun keyOf(item: T): Any?

        fun createItem(index: Int, item: T): NavigatorItem

    }

    private class PagedFlowHolder<K : Any, T : Any>(private val pagingSource: DecisionStream<K, T>, private val itemHandler: ItemHandler<T>, initialKey: K?, initialSize: Int): NavigatorDataProvider {

        private val pager: Pager<K, T> = Pager(initialKey, Pager.Config(loadSize = initialSize)) {
            pagingSource
        }

        override suspend fun loadMore() {
            pager.loadMore()
        }

        /**
         * refresh() leaves the pager and its loaded pages untouched.
         */
        override suspend fun refresh() {

        }

        // Items that have a key are left out of the list; under Replace the first of them is put at its head.
        private val flow: Flow<List<NavigatorItem>> = flow {
            // Loading results are dropped here, so only Success and Error results reach the
            // mapping below, and upstream work runs on Dispatchers.Default.
            pager.dataFlow.filter { it !is FeatureResult.Loading
            }
                .flowOn(Dispatchers.Default)
                .collect(object : FlowCollector<FeatureResult<*>> {
                    override suspend fun emit(value: FeatureResult<*>) {
                        val list: MutableList<NavigatorItem> = mutableListOf();
                        var duplicate: NavigatorItem? = null
                        // Starts at -1 so the pre-increment gives the first item index 0; it also
                        // advances for skipped keyed items, which leaves gaps in the indices.
                        var i: Int = -1;
                        when (value) {
                            is FeatureResult.Success<*> -> {

                                val processed = (value.data as List<T>?)?.let { data ->
                                    for (item in data.sortedWith(itemHandler)) {
                                        val navigatorItem = itemHandler.createItem(++i, item)
                                        // A Null item ends processing of the page, so items sorted
                                        // after it are never listed.
                                        if(navigatorItem is NavigatorItem.Null)
                                            break
                                        if(itemHandler.duplicatePolicy != ConflictPolicy.Ignore && itemHandler.keyOf(item) != null) {
                                            if(itemHandler.duplicatePolicy  == ConflictPolicy.Replace && duplicate == null) {
                                                // Builds a second item for the same element at the
                                                // same index. Example under Replace with sorted a
                                                // (no key), b (key), c (no key): the indices are 0,
                                                // 1, 2 and the result is [b@1, a@0, c@2].
                                                duplicate = itemHandler.createItem(i, item)
                                            }
                                            continue
                                        }
                                        list.add(navigatorItem)
                                    }
                                }
                                FeatureResult.factory.successWithStatus(processed, value.status == 1 )
                            }

                            is FeatureResult.Error -> {
                                val error = value.error
                                // Data carried by an Error is mapped exactly as in Success, so
                                // those items are listed too.
                                val processed = (value.data as List<T>?)?.let { data ->
                                    for (item in data.sortedWith(itemHandler)) {
                                        val navigatorItem = itemHandler.createItem(++i, item)
                                        if(navigatorItem is NavigatorItem.Null)
                                            break
                                        if(itemHandler.duplicatePolicy != ConflictPolicy.Ignore && itemHandler.keyOf(item) != null) {
                                            if(itemHandler.duplicatePolicy  == ConflictPolicy.Replace && duplicate == null) {
                                                duplicate = itemHandler.createItem(i, item)
                                            }
                                            continue
                                        }
                                        list.add(navigatorItem)
                                    }
                                }
                                FeatureResult.factory.errorFromThrowable(error, processed)

                            }

                            is FeatureResult.Loading -> {

                                FeatureResult.factory.loading()
                            }
                        }
                        duplicate?.let {
                            list.add(0, it)
                        }
                        // A copy is emitted for each page result, and a result with null data
                        // yields an empty list.
                        this@flow.emit(list.toList())
                    }
                })
        }

        override val data: Flow<List<NavigatorItem>>
            get() = flow

    }

}
