package pl.fenrira.core.ui.interfaces;

import pl.fenrira.core.models.Feature;

/**
 * Interface for feature like item that provides title and
 * icon resource
 */

public interface ItemDescriptor extends LabelProvider, IconProvider {

	/**
	 * Title and icon resource for a feature.
	 */
	public String getTitle(Feature feature);

	public int getIconResId(Feature feature);
}
