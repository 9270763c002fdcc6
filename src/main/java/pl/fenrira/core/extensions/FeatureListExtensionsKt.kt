/*
 * Derives new FeatureList values that keep total and rebuild items: blanking every feature,
 * untagging through FeatureTags, or tagging the gender and silhouette features with a tag chosen
 * from the gender selection.
 */
package pl.fenrira.core.extensions

import pl.fenrira.core.models.Feature
import pl.fenrira.core.models.FeatureList
import pl.fenrira.core.utils.FeatureTags
import pl.fenrira.core.utils.GenderUtils

fun FeatureList.withBlankFeatures(): FeatureList =
    if (this != FeatureList.NULL) {
        FeatureList(total, items.map { Feature.Blank(it.name) })
    } else {
        this
    }

fun FeatureList.toResolvedFeatures(): FeatureList =
    FeatureList(total, items.map { with(FeatureTags) { it.untag() } })

fun FeatureList.withGenderTag(): FeatureList {
    val gender = items.find { it.name == "gender" }
    if (gender == null) return this
    val tag = when (gender) {
        is Feature.Multi -> when {
            // Two or more adjusted values give "all", exactly one maps through
            // GenderUtils.fromCode, and none or a non-Multi gender leaves the list unchanged.
            gender.adjusted.size >= 2 -> "all"
            gender.adjusted.isNotEmpty() -> GenderUtils.fromCode(gender.adjusted[0].id)
            else -> null
        }
        else -> null
    }
    return if (tag == null)
        this
    else
        withTag(tag)
}

fun FeatureList.withTag(tag: String) =
    FeatureList(total, items.map { when (it.name) {
            "gender" -> with(FeatureTags) { it.tag(tag) }
            "silhouette" -> with(FeatureTags) { it.tag(tag) }
            else -> it
        }
    })
