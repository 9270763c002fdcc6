/*
 * Forwards each photo UI state to a LiveData scope as an IndexedValue pairing selectedPhotoIndex
 * with photos.
 */
package app.feature

import androidx.lifecycle.LiveDataScope
import kotlinx.coroutines.flow.FlowCollector

class ProfileStatusCollector(private val emitter: LiveDataScope<IndexedValue<*>>) :
    FlowCollector<PhotoUiState> {
    override suspend fun emit(value: PhotoUiState) {
        emitter.emit(IndexedValue(value.selectedPhotoIndex, value.photos))
    }
}
