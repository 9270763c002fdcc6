/*
 * Rebuilds a settings tree with labels from a LabelProvider, copying each item and recursing into
 * a Group's value, which is cast to a List of SettingItem.
 */
package accountui

import pl.fenrira.core.ui.interfaces.LabelProvider
import pl.fenrira.core.utils.interfaces.SettingItem

// Relabels every item, descending into groups.
fun List<SettingItem>.mapLabels(labeler: LabelProvider): List<SettingItem> = map {
    when (it) {
        is SettingItem.Single -> it.copy(label = labeler.getLabel(it))
        is SettingItem.Select -> it.copy(label = labeler.getLabel(it))
        is SettingItem.Group -> it.copy(
            label = labeler.getLabel(it),
            value = (it.value as List<SettingItem>).mapLabels(labeler)
        )
    }
}
