/*
 * Normalizes each non-null string through GenderUtils and emits the result; null values are
 * dropped without emitting anything.
 */
package app.feature

import androidx.lifecycle.LiveDataScope
import kotlinx.coroutines.flow.FlowCollector
import pl.fenrira.core.utils.GenderUtils

private class ProfileStringEmitter(private val downstream: LiveDataScope<Any?>) : FlowCollector<String?> {
    override suspend fun emit(value: String?) {
        val rawRange = value ?: return
        downstream.emit(GenderUtils.normalize(rawRange))
    }
}
