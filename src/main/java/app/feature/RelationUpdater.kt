package app.feature

import pl.fenrira.core.models.Relation
import pl.fenrira.core.models.StaticProfilData

/**
 * Applies a relation change to the profile's favourite and friend flags.
 */
internal class RelationUpdater(
    private val relation: Relation
) {
    fun applyRelation(profile: StaticProfilData) {
        // Any other relation leaves both flags as they are. NONE clears friend too, whereas
        // FAVORITE never sets it.
        when (relation) {
            Relation.FAVORITE -> profile.favourite = true
            Relation.NONE -> {
                profile.favourite = false
                profile.friend = false
            }
            else -> Unit
        }
    }
}
