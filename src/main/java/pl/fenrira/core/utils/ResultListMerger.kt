/*
 * Adds one element computed from the current list to a list result, at the front or the back. Both
 * functions run on Dispatchers.Default, so transform runs there too. Success and error results
 * keep their kind. Loading yields a fresh loading result and never calls transform.
 */
package pl.fenrira.core.utils

import app.feature.FeatureResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object ResultListMerger {

    suspend fun <T> prependTransformed(
        result: FeatureResult<List<T>?>,
        transform: (List<T>?) -> T
    ): FeatureResult<List<T>> = withContext(Dispatchers.Default) {
        when (result) {
            is FeatureResult.Success -> {
                val existingData = result.data
                // transform receives the original list, possibly null, and after that a null list
                // counts as empty, e.g. data [a, b] with transform giving x becomes [x, a, b].
                val newItems = listOf(transform(existingData))
                val combinedList = newItems + (existingData ?: emptyList())
                // Only status 1 sets the flag passed on; any other value passes false.
                val hasError = result.status == 1
                FeatureResult.successWithStatus(combinedList, hasError)
            }
            is FeatureResult.Error -> {
                val existingData = result.data
                val newItems = listOf(transform(existingData))
                val combinedList = newItems + (existingData ?: emptyList())
                FeatureResult.errorFromThrowable(result.error, combinedList)
            }
            is FeatureResult.Loading -> FeatureResult.loading()
        }
    }

    suspend fun <T> appendTransformed(
        result: FeatureResult<List<T>?>,
        transform: (List<T>?) -> T
    ): FeatureResult<List<T>> = withContext(Dispatchers.Default) {
        when (result) {
            is FeatureResult.Success -> {
                val existingData = result.data
                val newItems = listOf(transform(existingData))
                // Existing items come first here, so [a, b] plus x becomes [a, b, x].
                val combinedList = (existingData ?: emptyList()) + newItems
                val hasError = result.status == 1
                FeatureResult.successWithStatus(combinedList, hasError)
            }
            is FeatureResult.Error -> {
                val existingData = result.data
                val newItems = listOf(transform(existingData))
                val combinedList = (existingData ?: emptyList()) + newItems
                FeatureResult.errorFromThrowable(result.error, combinedList)
            }
            is FeatureResult.Loading -> FeatureResult.loading()
        }
    }
}
