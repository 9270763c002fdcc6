/*
 * Turns WorkManager states and FeatureResult values into UiState, and adds helpers for reading
 * data from a FeatureResult and for running save steps in order.
 */
package pl.fenrira.core.extensions

import androidx.work.WorkInfo
import app.feature.FeatureResult
import errors.WorkerException
import pl.fenrira.core.models.SaveState
import pl.fenrira.core.utils.UiState

fun WorkInfo.workInfoToResult(): UiState? {
    return when (this.state) {
        WorkInfo.State.RUNNING -> UiState.Loading
        // CANCELLED gives null, as do the states caught by else, such as ENQUEUED and BLOCKED.
        WorkInfo.State.CANCELLED -> null
        WorkInfo.State.FAILED -> UiState.Error(
            this.outputData,
            this.outputData.dataToThrowable(WorkerException::class.java)
        )

        WorkInfo.State.SUCCEEDED -> UiState.Success(this.outputData)
        else -> null
    }
}

fun FeatureResult<*>.outcomeToResult(): UiState? {
    return when (this) {
        is FeatureResult.Loading -> UiState.Loading
        is FeatureResult.Error<*> -> UiState.Error(
            this.data,
            this.error
        )

        is FeatureResult.Success<*> -> UiState.Success(this.data)
    }
}

/**
 * Success and Error both give their data, and null data or another subtype falls back to default.
 * For example, an Error with null data and default 5 gives 5.
 */
fun FeatureResult<*>.valueOrDefault(default: Any?): Any? {
    return when (this) {
        is FeatureResult.Success<*> -> this.data
        is FeatureResult.Error<*> -> this.data
        else -> null
    } ?: default
}

fun FeatureResult<*>.getOrNull(): Any? {
    return valueOrDefault(null)
}

fun FeatureResult<*>.getOrDefault(default: Any?): Any? {
    return valueOrDefault(default)
}

/**
 * Consecutively executes each provided block of code, stopping the sequence if any block returns a [SaveState.Failure].
 */
suspend fun runSequentially(vararg blocks: suspend () -> SaveState): SaveState {
    // No blocks gives Unknown, not Success. Otherwise the first Failure is returned and later
    // blocks don't run.
    if (blocks.isEmpty()) return SaveState.Unknown
    blocks.forEach {
        val state = it()
        if (state is SaveState.Failure)
            return state
    }
    return SaveState.Success
}
