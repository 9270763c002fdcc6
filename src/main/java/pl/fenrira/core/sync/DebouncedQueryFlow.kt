/*
 * Holds a text query in a state flow, waits until it stops changing, drops repeats that the
 * comparator calls equal, and turns each remaining query into a result list. Collecting
 * debouncedQueries starts this chain, and QueryResultCollector handles every query that gets
 * through. A query shorter than the threshold emits an empty list without calling block. A longer
 * query runs block, and only successful, non-null data is forwarded. createFlow wraps a plain
 * lambda in a private subclass.
 */
package pl.fenrira.core.sync

import app.feature.FeatureResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flow

abstract class DebouncedQueryFlow<T>(
    private val options: Options
) {
    companion object {

        private class DefaultDebouncedQueryFlow<T>(
            options: Options,
            override val block: suspend (query: String) -> FeatureResult<List<T>>
        ) : DebouncedQueryFlow<T>(options)

        fun <T> createFlow(
            options: Options = Options(),
            block: suspend (query: String) -> FeatureResult<List<T>>
        ): DebouncedQueryFlow<T> {
            return DefaultDebouncedQueryFlow(options, block)
        }
    }

    /**
     * The initial empty string is shorter than the default threshold of 3, so a new collector gets
     * an empty list once the debounce delay has passed.
     */
    val queryState: MutableStateFlow<String> = MutableStateFlow("")

    private val queries: Flow<String> = queryState
        .debounce(options.debounceInMillis)
        .distinctUntilChanged { old, new -> options.queryComparator.compare(old, new) == 0 }

    /**
     * This is a cold flow, so each collector runs its own debounce and calls block separately.
     */
    val debouncedQueries: Flow<List<T>?> = flow {
        queries.collect(QueryResultCollector(this))
    }

    protected abstract val block: suspend (query: String) -> FeatureResult<List<T>>

    data class Options(
        // Queries count as equal when their texts match, null being treated as empty
        val queryComparator: Comparator<String> = Comparator { first, second ->
            if ((first ?: "") != (second ?: "")) 1 else 0
        },
        val debounceInMillis: Long = 250,
        val threshold: Int = 3
    )

    private inner class QueryResultCollector(private val downstream: FlowCollector<List<T>?>) :
        FlowCollector<String> {
        override suspend fun emit(value: String) {
            // With threshold 3, "ab" emits an empty list and block is not called, while "abc"
            // calls block.
            if (value.length < options.threshold) {
                downstream.emit(emptyList())
                return
            }
            block(value).let {
                // Errors and null data emit nothing, so collectors keep the previous list.
                if (it is FeatureResult.Success) it.data?.let { data -> downstream.emit(data) }
            }

        }
    }


}
