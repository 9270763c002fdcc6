/*
 * Reduces a profile to a three-element list of its id, login and photosCount, in that order.
 */
package app.feature

import pl.fenrira.core.models.StaticProfilData

private object ProfileSummaryMapper : (StaticProfilData) -> List<Any?> {
    override fun invoke(profile: StaticProfilData): List<Any?> {
        return listOf(profile.id, profile.login, profile.photosCount)
    }
}
