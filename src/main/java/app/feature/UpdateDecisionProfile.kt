/*
 * Records the decision and the symbol subtype, or 0 without a symbol, on the given profile.
 */
package app.feature

import pl.fenrira.core.models.DecisionState
import pl.fenrira.core.models.StaticProfilData

private class UpdateDecisionProfile(private val decision: String, private val state: DecisionState) : (StaticProfilData) -> Unit {
    override fun invoke(updateProfile: StaticProfilData) {
        updateProfile.decisionMy = decision
        // Requires a Success state; any other state makes the cast throw.
        updateProfile.subtypeMy = (state as DecisionState.Success).mySymbol?.subtype ?: 0
    }
}
