/*
 * Feeds each profile from the source into a ProfileEmitter, which passes sync flows for profiles
 * with a nonzero id to the given collector.
 */
package app.feature

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import pl.fenrira.core.models.StaticProfilData

/**
 * Collects the profile flow through a ProfileEmitter.
 */
internal class ProfileFlowCollector(
    private val source: Flow<StaticProfilData>,
    private val viewModel: ProfileViewModel
) {
    suspend fun startWith(collector: FlowCollector<Any?>) {
        // Suspends until the source flow completes.
        source.collect(ProfileEmitter(collector, viewModel))
    }
}
