/*
 * Treats two profiles as equal when ParcelUtil.sameContent reports matching content, instead of
 * comparing references or calling equals.
 */
package app.feature

import pl.fenrira.core.models.StaticProfilData
import pl.fenrira.core.utils.ParcelUtil

private object ProfileEqualityFunction : (StaticProfilData, StaticProfilData) -> Boolean {
    override fun invoke(left: StaticProfilData, right: StaticProfilData): Boolean {
        return ParcelUtil.sameContent(left, right)
    }
}
