/*
 * Forwards the current photo's photo to the LiveData scope, skipping states with no current photo
 * or whose current photo carries none.
 */
package app.feature

import androidx.lifecycle.LiveDataScope
import kotlinx.coroutines.flow.FlowCollector

internal class PhotoEmitter(private val downstream: LiveDataScope<Any?>) : FlowCollector<PhotoUiState> {
    override suspend fun emit(value: PhotoUiState) {
        val profile = value.currentPhoto ?: return
        val photo = profile.photo ?: return
        downstream.emit(photo)
    }
}
