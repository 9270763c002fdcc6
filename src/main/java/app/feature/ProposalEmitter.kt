/*
 * For each login, emits a placeholder profile, then a profile built from any stored proposal, then
 * everything the friend use case's flow produces, in that order.
 */
package app.feature

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import pl.fenrira.core.models.StaticProfilData

/**
 * Emits a placeholder profile for the login, then the proposal data if any,
 * then everything from the login's flow.
 */
internal class ProposalEmitter(
    private val collector: FlowCollector<Any?>,
    private val viewModel: ProfileViewModel
) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        val login = value
        // Emitted before the repository call so collectors get a profile for the login at once.
        collector.emit(StaticProfilData(login))
        val proposal = viewModel.proposalRepository.loadProposal(login)
        if (proposal != null) {
            val profileData = StaticProfilData(
                proposal.id,
                proposal.login,
                proposal.age,
                proposal.city
            )
            profileData.setGender(proposal.getGender())
            profileData.setPhotos(ArrayList(proposal.getPhotos()))
            collector.emit(profileData)
        }
        val friendFlow = viewModel.setFriendUseCase.execute(login)
        // Suspends until the friend flow completes, so the next login waits.
        collector.emitAll(friendFlow)
    }
}
