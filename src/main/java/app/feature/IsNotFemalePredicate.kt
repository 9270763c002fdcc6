/*
 * Predicate that is true for any profile whose isFemale flag is false.
 */
package app.feature

import pl.fenrira.core.models.StaticProfilData

private object IsNotFemalePredicate : (StaticProfilData) -> Boolean {
    override fun invoke(profile: StaticProfilData): Boolean {
        return !profile.isFemale
    }
}
