/*
 * Declares joining of a FeatureList, plus a helper that reduces a Feature.Merged to its root.
 */
package pl.fenrira.core.ui.interfaces

import pl.fenrira.core.models.Feature
import pl.fenrira.core.models.FeatureList

interface FeatureJoiner {
    fun join(list: FeatureList): FeatureList

    companion object {
        fun join(merged: Feature.Merged): Feature = merged.root
    }
}
