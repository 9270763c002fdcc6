/*
 * Turns paging-source loads into one flow of loading, error and success results, and lets a caller
 * refresh or load more. Each refresh or loadMore writes new load parameters into a state flow.
 * dataFlow reacts to each new state: it builds a fresh source, loads it, records the previous and
 * next keys, and wraps the page data in a cursor. The cursor either passes the upstream list
 * through or reveals it a page at a time. So loadMore first asks the cursor to widen its window,
 * and only requests an Append page when the cursor has nothing left and no load is in progress.
 */
package app.paging3

import app.feature.FeatureResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.flow.update
import pl.fenrira.core.utils.interfaces.Logger2
import java.util.concurrent.atomic.AtomicBoolean

class Pager<K: Any, V: Any>(
    initialKey: K? = null,
    private val config: Config,
    private val invalidate: suspend (K?) -> Unit = {},
    private val pagingSourceFactory: suspend () -> PagingSource<K, V>
) : PagingController<K> {

    // runGeneration is bumped on every update because a StateFlow drops a value equal to its
    // current one, so repeating the same load params would otherwise start no new load.
    private data class PagingState<K: Any>(
        val runGeneration: Int,
        val loadParams: PagingSource.LoadParams<K>
    )

    // Set when a load starts and cleared on an error, on an invalid result, or once the cursor's
    // data starts flowing; loadMore refuses to append while it is set.
    private val isSuspended = AtomicBoolean(false)
    private val _data = MutableStateFlow(PagingState(0, PagingSource.LoadParams.Refresh(initialKey, config.initialSize, config.refreshNow)))
    private var prevKey : K? = null
    private var nextKey : K? = null
    private var pageCursor: PageCursor<V>? = null

    // Size of the last emitted list, passed to each new LoadedPages so the new window starts at
    // what was visible before plus one page.
    private var currentSize : Int = 0

    interface PageCursor<V> {
        fun moveToNext(): Boolean //Move if multiplePages
        fun getData(): Flow<List<V>>
    }


    private class LoadedPages<V>(currentSize: Int,
                                 private val pageSize: Int,
                                 private val fromEnd: Boolean,
                                 upstream: Flow<List<V>>) : PageCursor<V> {
        private var size: Int = 0
        private var loadedSize: Int = 0
        /**
         * Count of items to show, starting one page beyond currentSize: with currentSize 60 and
         * pageSize 20 the first window holds 80 items.
         */
        private val counter = MutableStateFlow(pageSize + currentSize)
        private val transformedFlow: Flow<List<V>> = upstream.transformLatest { items ->
            size = items.size
            // A list that already fits inside the first window is emitted whole, and moveToNext
            // then reports nothing more to show.
            if (size <= currentSize + pageSize) {
                loadedSize = size
                log("Load all")
                emit(items)
            } else {
                log("Load partially")
                // Re-emits the visible part of the list every time the counter grows
                emitAll(counter.map { count ->
                    val visible = if (fromEnd) items.takeLast(count) else items.take(count)
                    // Recorded so moveToNext can tell when the window already covers the whole
                    // list.
                    loadedSize = visible.size
                    visible
                })
            }
        }

        override fun getData(): Flow<List<V>> {
            return transformedFlow
        }


        /**
         *
         * SIZE: 0 - 100 lastIndex 99 firstIndex 0
         *
         * PAGE 1 => 0 - 30
         * PAGE 2 => 30 - 60
         * PAGE 3 => 60 - 90
         * PAGE 4 => 90 - 100
         *
         */
        override fun moveToNext(): Boolean {
            if (size == 0){
                return false
            }


            // With 100 items and pageSize 30 the window grows 30, 60, 90, 120; take(120) yields
            // 100, so loadedSize reaches size and the next call returns false.
            if(loadedSize >= size){
                return false
            }

            counter.update { it + pageSize }
            return true
        }

    }

    // Chosen when config.singleFlow is set: the upstream list is emitted as it comes, so there is
    // never a local page to reveal.
    private class UpstreamPages<V>(private val upstream: Flow<List<V>>) : PageCursor<V> {
        override fun getData(): Flow<List<V>> {
            return upstream
        }

        override fun moveToNext(): Boolean {
            return false
        }

    }


    val dataFlow: Flow<FeatureResult<List<V>>> = flow<FeatureResult<List<V>>> {
        emit(FeatureResult.loading())
        // transformLatest cancels the running load and its emitAll as soon as a newer state
        // arrives, so only the latest request feeds the output.
        emitAll(_data.transformLatest<PagingState<K>, FeatureResult<List<V>>> { state ->
            val pagingSource = pagingSourceFactory()
            isSuspended.set(true)
            when (val result = pagingSource.load(state.loadParams)) {
                is PagingSource.LoadResult.LoadError -> {
                    isSuspended.set(false)
                    emit(FeatureResult.errorFromThrowable(result.error))
                    log("Error:{exception:${result.error}}")
                }
                is PagingSource.LoadResult.LoadInvalid -> {
                    isSuspended.set(false)
                    invalidate.invoke(result.key)
                    log("Invalid:{key:${result.key}}")
                }
                is PagingSource.LoadResult.LoadPage -> {
                    prevKey = result.prevKey
                    nextKey = result.nextKey
                    pageCursor = if (config.singleFlow) UpstreamPages(result.data) else LoadedPages(currentSize, state.loadParams.loadSize, config.fromEnd, result.data)
                    log("Success:{prevKey:$prevKey, nextKey:$nextKey, currentSize:$currentSize}")
                }
            }
            // Runs after a LoadPage result, and also after an error or invalid result while a
            // cursor from an earlier load is still held.
            pageCursor?.let { cursor ->
                emitAll(cursor.getData()
                    .onStart { isSuspended.set(false) }
                    .onEach { currentSize = it.size }
                    .map { FeatureResult.success(it) })
            }
        })
    }


    override suspend fun refresh(key: K?) {
        _data.update { state ->
            prevKey = null
            nextKey = null
            currentSize = 0
            // Clearing the cursor and keys means a loadMore made before the refresh result arrives
            // neither widens an old window nor appends from an old key.
            pageCursor = null
            state.copy(runGeneration = state.runGeneration + 1, loadParams = PagingSource.LoadParams.Refresh(key, config.initialSize, config.refreshNow))
        }
    }


    override fun loadMore() {
        // A cursor that can still widen its window answers the request without starting a new
        // load.
        pageCursor?.also { if (it.moveToNext()) { log("Continue page"); return } }

        val key = nextKey
        if (!isSuspended.get() && key != null) {
            log("NextKey=$nextKey")
            _data.update { state ->
                state.copy(runGeneration = state.runGeneration + 1, loadParams = PagingSource.LoadParams.Append(key, config.loadSize))
            }
        } else log("IsSuspended or NextKey not specified")
    }

    companion object {
        private var logger: Logger2? = null

        /**
         * Does nothing unless a logger has been assigned; messages carry a PAGER prefix.
         */
        private fun log(msg: String) {
            logger?.onSuccess("PAGER: $msg")
        }
    }

    data class Config(
        val loadSize: Int, // Jakie minimalne items chcemy zladowac
        val initialSizeMultiplier: Float = 2f,
        val fromEnd: Boolean = false,
        val singleFlow: Boolean = false,
        val refreshNow: Boolean = false,
    ){
        /**
         * Truncated toward zero: loadSize 15 with multiplier 1.5 gives 22.
         */
        val initialSize get() = (loadSize * initialSizeMultiplier).toInt()
    }


}
