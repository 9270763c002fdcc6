/*
 * Emits one randomly picked element from each non-empty list using the default random source;
 * empty lists emit nothing.
 */
package app.feature

import androidx.lifecycle.LiveDataScope
import kotlinx.coroutines.flow.FlowCollector
import kotlin.random.Random

private class ProfileListEmitter(private val downstream: LiveDataScope<Any?>) : FlowCollector<List<Any?>> {
    override suspend fun emit(value: List<Any?>) {
        if (value.isNotEmpty()) {
            downstream.emit(value.random(Random.Default))
        }
    }
}
