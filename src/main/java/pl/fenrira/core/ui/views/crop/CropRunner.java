/*
 * Runs a job on a new thread, then posts cleanup to the handler, which unregisters from the
 * activity and dismisses the dialog. If the activity is destroyed first, cleanup runs at once and
 * the pending post is removed.
 */
package pl.fenrira.core.ui.views.crop;

import android.app.ProgressDialog;
import android.os.Handler;

/** Runs a crop job on a worker thread, with a progress dialog while a title or message is given. */
public final class CropRunner implements Runnable, MonitoredActivity.LifeCycleListener {

	private final MonitoredActivity activity;
	private final ProgressDialog dialog;
	private final Runnable job;
	private final Handler handler;
	private final Runnable cleanup = new Runnable() {
		public void run() {
			activity.removeLifeCycleListener(CropRunner.this);
			if (dialog != null && dialog.getWindow() != null) dialog.dismiss();
		}
	};

	private CropRunner(MonitoredActivity activity, Runnable job, ProgressDialog dialog, Handler handler) {
		this.activity = activity;
		this.job = job;
		this.dialog = dialog;
		this.handler = handler;
		activity.addLifeCycleListener(this);
	}

	public static void runInBackground(MonitoredActivity activity, String title, String message, Runnable job, Handler handler) {
		ProgressDialog dialog = null;
		// The dialog is indeterminate and not cancelable, and it appears only when a title or a
		// message is given.
		if (title != null || message != null) {
			dialog = ProgressDialog.show(activity, title, message, true, false);
		}
		new Thread(new CropRunner(activity, job, dialog, handler)).start();
	}

	@Override
	public void run() {
		try {
			job.run();
		} finally {
			handler.post(cleanup);
		}
	}

	@Override
	public void onActivityDestroyed(MonitoredActivity activity) {
		cleanup.run();
		handler.removeCallbacks(cleanup);
	}
}
