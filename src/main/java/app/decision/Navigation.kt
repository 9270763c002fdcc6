/*
 * Navigation events form a sealed hierarchy, and each event peeks as its own Navigation value.
 */
package app.decision

import pl.fenrira.core.models.Feature
import pl.fenrira.core.models.FeatureType

sealed class Navigation : NavigationBase<Navigation>() {
    data class Select(val feature: Feature) : Navigation()
    data class Listing(val currentType: FeatureType = FeatureType.UNSPECIFIED, val nextType: FeatureType = FeatureType.UNSPECIFIED) : Navigation()
    data class Summary(val type: FeatureType) : Navigation()
    data class Next(val saveIn: Boolean) : Navigation()
    data class Previous(val saveIn: Boolean) : Navigation()
    /**
     * Back is not a data class, so separate Back instances compare by identity and are never
     * equal.
     */
    class Back : Navigation()

    companion object Factory {
        @JvmStatic
        fun createSelect(feature: Feature) = Select(feature)
        /**
         * These shortcuts only build events with saveIn set to true.
         */
        fun createNext() = Next(true)
        fun createPrevious() = Previous(true)
    }
}
