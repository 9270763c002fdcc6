/*
 * Keeps only the gifts whose gender equals the profile's normalized gender, treating a missing
 * profile gender as "all" before normalizing.
 */
package app.feature

import pl.fenrira.core.models.GiftPlug
import pl.fenrira.core.models.StaticProfilData
import pl.fenrira.core.utils.GenderUtils

internal class FilterProfilesByGenderCoroutine {
    suspend fun filter(list: List<GiftPlug>, profile: StaticProfilData): List<GiftPlug> {
        return list.filter { it.gender == GenderUtils.normalize(profile.gender ?: "all") }
    }
}
