/*
 * Chooses which feature editor fragment to create for a feature detail. The name is checked first,
 * so features named school, schools or profession get their own fragments whatever their options
 * are. Every other feature is matched on its options type, and an options type not listed makes
 * error throw an IllegalStateException that names the feature.
 */
package pl.fenrira.core.ui

import pl.fenrira.core.models.Feature
import pl.fenrira.core.models.FeatureOptions
import pl.fenrira.core.ui.fragments.BaseFeatureFragment
import pl.fenrira.core.ui.fragments.FeatureMultiSelectFragment
import pl.fenrira.core.ui.fragments.FeatureProfessionFragment
import pl.fenrira.core.ui.fragments.FeatureRangeFragment
import pl.fenrira.core.ui.fragments.FeatureSchoolFragment
import pl.fenrira.core.ui.fragments.FeatureSingleFragment
import profile.FeatureNumberFragment

object DefaultFeatureFragmentFactory : BaseFeatureFragment.FeatureFragmentFactory {
    override fun create(feature: Feature.Detail): BaseFeatureFragment = when {
        feature.name == "school" || feature.name == "schools" -> FeatureSchoolFragment()
        feature.name == "profession" -> FeatureProfessionFragment()
        else -> when (val options = feature.options) {
            is FeatureOptions.Single -> FeatureSingleFragment()
            is FeatureOptions.Multi -> FeatureMultiSelectFragment()
            is FeatureOptions.Range -> FeatureRangeFragment()
            is FeatureOptions.Number -> FeatureNumberFragment()
            else -> error("Not supported -> $feature")
        }
    }
}
