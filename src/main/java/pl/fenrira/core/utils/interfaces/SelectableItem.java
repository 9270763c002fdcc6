package pl.fenrira.core.utils.interfaces;

import model.BaseItem;

/**
 * Marker type adding nothing to BaseItem.
 */
public interface SelectableItem extends BaseItem {
}
