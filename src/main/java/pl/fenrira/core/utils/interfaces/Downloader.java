/*
 * Contract for a download that starts at a byte offset into a FileFactory target, can be stopped
 * or cancelled, and reports progress, completion or errors to a listener.
 */
package pl.fenrira.core.utils.interfaces;

import java.io.File;

public interface Downloader {
	void start(FileFactory target, long offset, DownloadListener2 callback);
	void stop(boolean cancel);
	boolean isRunning();

	interface DownloadListener2 {
		void onProgress(long bytesRead, int progress);
		void onComplete(File file);
		void onError(Throwable e);
	}
}
