package app.paging3

import kotlinx.coroutines.flow.Flow

/** One source of pages for Pager: each load gives a flow of rows and the keys around it. */
abstract class PagingSource<K : Any, V : Any> {

    sealed class LoadParams<K : Any>(val key: K?, val loadSize: Int) {
        /** refreshNow: drop what is stored and load again from the network. */
        class Refresh<K : Any>(key: K?, loadSize: Int, val refreshNow: Boolean = false) : LoadParams<K>(key, loadSize) {
            val isInitial: Boolean get() = refreshNow
            fun shouldClear(): Boolean = refreshNow
        }

        class Append<K : Any>(key: K?, loadSize: Int) : LoadParams<K>(key, loadSize)
    }

    sealed class LoadResult<K : Any, V : Any> {
        class LoadError<K : Any, V : Any>(val error: Throwable) : LoadResult<K, V>()

        /** The source is out of date; Pager calls its invalidate with key. */
        class LoadInvalid<K : Any, V : Any>(val key: K? = null) : LoadResult<K, V>()

        class LoadPage<K : Any, V : Any>(val data: Flow<List<V>>, val prevKey: K?, val nextKey: K?) : LoadResult<K, V>()
    }

    abstract suspend fun load(params: LoadParams<K>): LoadResult<K, V>
}

typealias DecisionStream<K, V> = PagingSource<K, V>
