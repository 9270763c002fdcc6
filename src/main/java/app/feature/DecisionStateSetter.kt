/*
 * Invoking this suspends while handing the decision state to the profile's handleDecision.
 */
package app.feature

import pl.fenrira.core.models.DecisionState

private class DecisionStateSetter(private val profile: ProfileViewModel) {
    suspend operator fun invoke(state: DecisionState) {
        profile.handleDecision(state)
    }
}
