/*
 * Maps any item object to a Drawable icon for it.
 */
package pl.fenrira.core.ui.interfaces;

import android.graphics.drawable.Drawable;

public interface IconProvider {
	public Drawable getIcon(Object item);
}
