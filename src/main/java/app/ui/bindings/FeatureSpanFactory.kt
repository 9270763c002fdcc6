/*
 * Builds the span for each feature when ChipBindings builds chip text; builder, feature and label
 * are ignored and each span's navigation action does nothing.
 */
package app.ui.bindings

import pl.fenrira.core.models.Feature
import pl.fenrira.core.utils.interfaces.NavigationLinkSpan

object FeatureSpanFactory {

    @JvmStatic
    fun createFeatureSpan(
        builder: android.text.SpannableStringBuilder,
        feature: Feature,
        label: String
    ): android.text.style.ClickableSpan {
        // Span with an empty navigation action.
        return NavigationLinkSpan(onNav = {})
    }
}
