/*
 * Fills a chip view with a feature's clickable text, or a lowercased display label when that text
 * is empty, then sets the shared "more" ellipsis string and the feature's icon as its badge.
 */
package app.ui.bindings

import app.resources.StringRes
import pl.fenrira.core.models.Feature
import pl.fenrira.core.ui.views.ResizableChipView
import pl.fenrira.core.utils.FeatureTags
import pl.fenrira.core.utils.FeatureTags.FeatureDisplay

object ChipBindings {

    @JvmStatic
    fun bindFeatureChip(view: ResizableChipView, feature: Feature) {
        val context = view.context
        val text = with(FeatureTags) { feature.buildClickableText(context, builderAction = FeatureSpanFactory::createFeatureSpan) }

        // An empty span text falls back to the lowercased label from FeatureDisplay so the chip
        // still gets text.
        if (text.isEmpty()) {
            val label = FeatureDisplay.obtain(context).labelFor(feature).lowercase()
            view.setText(label)
        } else {
            view.setText(text)
        }

        view.setEllipsisText(StringRes.feature_more)
        view.setBadge(FeatureDisplay.obtain(context).getIcon(feature))
    }
}
