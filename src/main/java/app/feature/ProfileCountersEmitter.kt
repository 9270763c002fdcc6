/*
 * Passes each photo state's positionOverflow value straight through to the LiveData scope,
 * unchanged, on every emission.
 */
package app.feature

import androidx.lifecycle.LiveDataScope
import kotlinx.coroutines.flow.FlowCollector

internal class ProfileCountersEmitter(private val downstream: LiveDataScope<Any?>) : FlowCollector<PhotoUiState> {
    override suspend fun emit(value: PhotoUiState) {
        downstream.emit(value.positionOverflow)
    }
}
