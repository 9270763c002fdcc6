package app.feature

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.combineTransform
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.mapLatest
import pl.fenrira.core.models.StaticProfilData

/**
 * For each loaded profile, emits the flow that triggers profile syncs.
 */
internal class ProfileEmitter(
    private val collector: FlowCollector<Any?>,
    private val viewModel: ProfileViewModel
) : FlowCollector<StaticProfilData> {
    override suspend fun emit(value: StaticProfilData) {
        // An id of 0 is skipped, so the placeholder profile carrying only a login never starts the
        // sync chain.
        if (value.id != 0) {
            // The edit flags are combined, passed through distinctUntilChanged, then debounce with 500 ms, before
            // each resulting flag drives a profile sync.
            val flow = combineTransform(
                            viewModel.getEditStateFlow(),
                            viewModel.getEditState(),
                            ViewMethodFlagContinuation()::startWith
                        ).distinctUntilChanged().debounce(500L).mapLatest(ProfileSyncContinuation(viewModel)::startWith)
            // Suspends until the inner flow completes, so the next profile is not handled before
            // then.
            collector.emitAll(flow)
        }
    }
}
