/*
 * Re-emits the range of every incoming photo state to the LiveData scope, with no filtering.
 */
package app.feature

import androidx.lifecycle.LiveDataScope
import kotlinx.coroutines.flow.FlowCollector

internal class ProfileDataEmitter(private val downstream: LiveDataScope<Any?>) : FlowCollector<PhotoUiState> {
    override suspend fun emit(value: PhotoUiState) {
        downstream.emit(value.range)
    }
}
