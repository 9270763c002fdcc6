/*
 * Feature joiner that returns the given list unchanged.
 */
package pl.fenrira.core.ui.interfaces

import pl.fenrira.core.models.FeatureList

object IdentityFeatureFilter : FeatureJoiner {
    override fun join(features: FeatureList): FeatureList = features
}
