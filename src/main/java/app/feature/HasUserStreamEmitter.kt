/*
 * Emits true only when the state has at least one photo, its first photo is a UserStream, and its
 * range starts at 0.
 */
package app.feature

import androidx.lifecycle.LiveDataScope
import kotlinx.coroutines.flow.FlowCollector
import pl.fenrira.core.models.UserStream

internal class HasUserStreamEmitter(private val downstream: LiveDataScope<Any?>) : FlowCollector<PhotoUiState> {
    override suspend fun emit(value: PhotoUiState) {
        downstream.emit(value.photos.size > 0 && value.photos[0] is UserStream && value.range.start == 0)
    }
}
