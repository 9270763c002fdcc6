package app.retry;

import android.content.Context;
import android.os.Bundle;

public abstract class RetryTask {

	private Context context;
	private int retryCount = 0;

	protected final Context getContext() {
		return context;
	}

	/**
	 * The context is stored before execute runs, so getContext is already usable inside execute.
	 */
	public final void attach(Bundle data, Context context) {
		this.context = context;
		execute(data);
	}

	// Runs the task again after a two second pause; gives up after three retries.
	protected final boolean retry(Bundle data) {
		// The count lives on the instance and is never reset, so retries add up across every
		// attach call.
		retryCount += 1;
		if (retryCount > 3) {
			return false;
		}
		try {
			// This blocks the calling thread, and the rerun happens synchronously inside this
			// call.
			Thread.sleep(2000L);
		} catch (InterruptedException e) {
			e.printStackTrace();
			Thread.currentThread().interrupt();
			return false;
		}
		execute(data);
		return true;
	}

	public abstract void execute(Bundle data);
}
