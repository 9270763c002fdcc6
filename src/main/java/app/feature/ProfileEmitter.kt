package app.feature

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.combineTransform
import kotlinx.coroutines.flow.emitAll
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
            // The edit flags are combined, passed through h_2.t, then h_2.r with 500 ms, before
            // each resulting flag drives a profile sync.
            val flow = oc.h_2.P(
                oc.h_2.r(
                    oc.h_2.t(
                        combineTransform(
                            viewModel.getEditStateFlow(),
                            viewModel.getEditState(),
                            ViewMethodFlagContinuation()::startWith
                        )
                    ), 500L
                ), ProfileSyncContinuation(viewModel)::startWith
            )
            // Suspends until the inner flow completes, so the next profile is not handled before
            // then.
            collector.emitAll(flow)
        }
    }
}
