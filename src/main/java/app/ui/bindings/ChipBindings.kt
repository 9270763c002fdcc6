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
        val text = FeatureTags.buildClickableText(
            feature,
            context,
            null,
            FeatureSpanFactory::createFeatureSpan
        )

        // When no clickable text is built, the lowercased feature label is shown instead.
        if (text.isEmpty()) {
            val label = FeatureDisplay.get(context).getLabel(feature).lowercase()
            view.setText(label)
        } else {
            view.setText(text)
        }

        // The badge icon and ellipsis text are set whether or not the text came from spans.
        view.setEllipsisText(StringRes.feature_more)
        view.setBadge(FeatureDisplay.get(context).getIcon(feature))
    }
}
