/*
 * Callback for a thumbnail update, passing its reporter and a cancelled flag.
 */
package pl.fenrira.core.ui.interfaces;

import pl.fenrira.core.models.Thumbnail;
import pl.fenrira.core.sync.ErrorReporter;

public interface ThumbnailCallback {
	public void onThumbnailUpdated(ErrorReporter sync, Thumbnail thumbnail, boolean cancelled);
}
