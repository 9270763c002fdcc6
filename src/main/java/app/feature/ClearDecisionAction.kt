/*
 * Resets a profile's own decision to null and its subtype to zero.
 */
package app.feature

import pl.fenrira.core.models.StaticProfilData

object ClearDecisionAction : (StaticProfilData) -> Unit {
    override fun invoke(updateProfile: StaticProfilData) {
        updateProfile.decisionMy = null
        updateProfile.subtypeMy = 0
    }
}
