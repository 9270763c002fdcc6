/*
 * Adapts a LiveDataScope to a FlowCollector, so a flow of photo and view-method pairs can be
 * collected straight into live data.
 */
package app.feature

import androidx.lifecycle.LiveDataScope
import kotlinx.coroutines.flow.FlowCollector
import pl.fenrira.core.models.Photo
import pl.fenrira.core.models.ViewMethod

/**
 * Forwards each pair to the live data scope.
 */
internal class ViewStateEmitter(
    private val target: LiveDataScope<Pair<Photo, ViewMethod>>
) : FlowCollector<Pair<Photo, ViewMethod>> {
    override suspend fun emit(value: Pair<Photo, ViewMethod>) = target.emit(value)
}
