/*
 * Reports a synced thumbnail together with its reporter and a long id.
 */
package pl.fenrira.core.ui.interfaces;

import pl.fenrira.core.models.Thumbnail;
import pl.fenrira.core.sync.ErrorReporter;

public interface ThumbnailSyncListener {
	public void onThumbnailSynced(ErrorReporter sync, Thumbnail thumbnail, long id);
}
