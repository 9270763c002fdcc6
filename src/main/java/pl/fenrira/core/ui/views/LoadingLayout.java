/*
 * Switches between a content view and a progress bar. The first child added is kept, a ProgressBar
 * built from the styled attributes is appended after it, and setLoading flips between the two with
 * showNext and showPrevious. Loading also adds a custom drawable state and notifies an optional
 * ProgressListener. setDelayedLoading posts a runnable that applies a buffered state after
 * minTime, and until it runs setLoading only records the requested value. The pending runnable is
 * removed on detach and reposted on attach.
 */
package pl.fenrira.core.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.ViewSwitcher;

import app.resources.AttrIds;
import pl.fenrira.core.R;

public class LoadingLayout extends ViewSwitcher {

	/**
	 * Merged into the drawable state while loading, so state-list drawables can style the loading
	 * look.
	 */
	private static final int[] LOADING_DRAWABLE_STATE = new int[] { AttrIds.state_loading };

	private ProgressBar progressBar;
	private boolean loading, indeterminate;
	private int minTime;
	private ProgressListener progressListener;
	/**
	 * While delayedPending is set, setLoading only stores its argument in pendingLoading for the
	 * posted runnable to apply. setLoading reads delayedPending before taking the lock.
	 */
	private volatile boolean delayedPending, pendingLoading;
	private Runnable delayedLoadingRunnable = () -> applyPendingLoading();

	private int progressBarSize, progressBarPadding, progressBarGravity;

	public LoadingLayout(Context context) {
		this(context, null);
	}

	public LoadingLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		final TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.ProgressWrapper);
		int softBase = arr.getResourceId(R.styleable.ProgressWrapper_progressWrap_BarStyle, 0);
		if (softBase != 0) {
			progressBar = new ProgressBar(new ContextThemeWrapper(context, softBase));
		} else {
			progressBar = new ProgressBar(context);
		}
		// A size of -1 equals MATCH_PARENT once written into layout params, so by default the bar
		// fills the layout.
		progressBarSize = arr.getDimensionPixelSize(R.styleable.ProgressWrapper_progressWrap_BarSize, -1);
		progressBarPadding = arr.getDimensionPixelSize(R.styleable.ProgressWrapper_progressWrap_padding, 0);
		progressBarGravity = arr.getInt(R.styleable.ProgressWrapper_progressWrap_gravity, Gravity.CENTER);
		indeterminate = arr.getBoolean(R.styleable.ProgressWrapper_progressWrap_indeterminate, progressBar.isIndeterminate());
		// Delay in milliseconds before a delayed transition is applied, as passed to postDelayed.
		minTime = arr.getInt(R.styleable.ProgressWrapper_progressWrap_minTime, 500);
		arr.recycle();
		progressBar.setIndeterminate(indeterminate);
	}

	@Override
	public void addView(View child) {
		// Routes through the four-argument overload, so the progress bar is added along with the
		// child.
		addView(child, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	@Override
	public void addView(View child, int index) {
		if (getChildCount() >= 2) {
			return;
		}
		// The index is ignored and the child is always inserted at 0. The count check caps the
		// layout at one content child plus its bar.
		addView(child, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	@Override
	public void addView(View child, int width, int height) {
		addView(child, 0, new ViewGroup.LayoutParams(width, height));
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		// Each accepted child is followed by the progress bar, so the content sits at index 0 and
		// the bar at index 1, which is the order showNext and showPrevious rely on. The bar copies
		// the child's params and then gets its own size and gravity.
		if (getChildCount() >= 2) {
			return;
		}
		super.addView(child, index, params);
		FrameLayout.LayoutParams newParams = new FrameLayout.LayoutParams(params);
		setLayoutSize(newParams, progressBarSize);
		setLayoutGravity(newParams, progressBarGravity);
		applyProgressBarPadding(progressBarPadding);
		super.addView(progressBar, newParams);
	}

	@Override
	public void addView(View child, ViewGroup.LayoutParams params) {
		if (getChildCount() >= 2) {
			return;
		}
		super.addView(child, params);
		FrameLayout.LayoutParams newParams = new FrameLayout.LayoutParams(params);
		setLayoutSize(newParams, progressBarSize);
		setLayoutGravity(newParams, progressBarGravity);
		applyProgressBarPadding(progressBarPadding);
		super.addView(progressBar, newParams);
	}

	private void applyProgressBarGravity(int gravity) {
		if (progressBar != null) {
			setLayoutGravity(progressBar.getLayoutParams(), gravity);
		}
	}

	private void setLayoutGravity(ViewGroup.LayoutParams params, int newGravity) {
		if (params instanceof FrameLayout.LayoutParams) {
			((FrameLayout.LayoutParams) params).gravity = newGravity;
		}
	}

	private void applyProgressBarPadding(int newPadding) {
		if (progressBar != null) {
			progressBar.setPadding(newPadding, newPadding, newPadding, newPadding);
		}
	}

	private void applyProgressBarSize(int size) {
		if (progressBar != null) {
			setLayoutSize(progressBar.getLayoutParams(), size);
		}
	}

	private void setLayoutSize(ViewGroup.LayoutParams params, int newSize) {
		if (params != null) {
			params.width = newSize;
			params.height = newSize;
		}
	}

	private void applyPendingLoading() {
		// Cleared first so that setLoading applies the value instead of buffering it again.
		delayedPending = false;
		setLoading(pendingLoading);
	}

	/**
	 * Anuluje zaplanowane przejscie; biezacy stan ladowania nie jest zmieniany.
	 */
	public synchronized void cancelDelayedLoading() {
		if (delayedPending) {
			delayedPending = false;
			pendingLoading = loading;
			removeCallbacks(delayedLoadingRunnable);
		}
	}

	public int getMax() {
		if (progressBar != null) {
			return progressBar.getMax();
		}
		// Fallback range is 0..1. getMin also returns 0 before API level O, where ProgressBar has
		// no getMin.
		return 1;
	}

	public int getMin() {
		if (progressBar != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			return progressBar.getMin();
		}
		return 0;
	}

	public int getProgressBarGravity() {
		return progressBarGravity;
	}

	public int getProgressBarPadding() {
		return progressBarPadding;
	}

	public int getProgressBarSize() {
		return progressBarSize;
	}

	public boolean isIndeterminate() {
		return indeterminate;
	}

	public boolean isLoading() {
		return loading;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		removeCallbacks(delayedLoadingRunnable);
		if (delayedPending) {
			// Callbacks are dropped on detach, so a transition still pending is rescheduled here
			// with the full minTime again.
			postDelayed(delayedLoadingRunnable, minTime);
		}
	}

	@Override
	protected int[] onCreateDrawableState(int extraSpace) {
		if (isLoading()) {
			// One extra slot is reserved for the loading state merged in next.
			final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
			mergeDrawableStates(drawableState, LOADING_DRAWABLE_STATE);
			return drawableState;
		} else {
			return super.onCreateDrawableState(extraSpace);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		removeCallbacks(delayedLoadingRunnable);
	}

	@Override
	public void removeView(View view) {
		super.removeView(view);
		// The progress bar is tied to the content child, so removing any view also removes the
		// bar.
		super.removeView(progressBar);
	}

	/**
	 * Wlacza ladowanie od razu (gdy loading i nie force) i planuje jego wylaczenie po minimalnym czasie;
	 * wywolania setLoading w tym czasie sa odkladane.
	 */
	public synchronized void setDelayedLoading(boolean loading, boolean force) {
		// Example: setDelayedLoading(true, false) shows the bar at once, then schedules
		// pendingLoading=false after minTime. setLoading calls made in that time only overwrite
		// pendingLoading, so the last one wins when the runnable fires. With force set, or loading
		// false, nothing changes now and only the off transition is scheduled.
		removeCallbacks(delayedLoadingRunnable);
		if (loading && !force) {
			delayedPending = false;
			pendingLoading = true;
			setLoading(true);
		}
		delayedPending = true;
		pendingLoading = false;
		postDelayed(delayedLoadingRunnable, minTime);
	}

	public void setIndeterminate(boolean indeterminate) {
		if (progressBar != null) {
			progressBar.setIndeterminate(indeterminate);
			if (progressListener != null) {
				// The listener fires only on an actual change.
				if (this.indeterminate != indeterminate) {
					progressListener.onIndeterminateChanged(this.isLoading(), indeterminate);
				}
			}
		}
		this.indeterminate = indeterminate;
	}

	public void setIndeterminateDrawable(Drawable indeterminateDrawable) {
		if (progressBar != null) {
			progressBar.setIndeterminateDrawable(indeterminateDrawable);
			setIndeterminate(true);
		}
	}

	public void setLoading(boolean loading) {
		// Buffers the request during a delayed transition. The lock pairs with setDelayedLoading
		// and cancelDelayedLoading.
		if (delayedPending) {
			synchronized (this) {
				pendingLoading = loading;
				return;
			}
		}
		// A repeat call with the current state returns early, so showNext or showPrevious never
		// runs twice in a row.
		if (this.isLoading() == loading) {
			return;
		}
		this.loading = loading;
		if (isLoading()) {
			this.showNext();
		} else {
			this.showPrevious();
		}
		// Recomputes the drawable state so the loading state from onCreateDrawableState is added
		// or dropped.
		refreshDrawableState();
		if (progressListener != null) {
			progressListener.onIndeterminateChanged(this.isLoading(), this.isIndeterminate());
		}
	}

	public void setMax(int max) {
		if (progressBar != null) {
			progressBar.setMax(max);
		}
	}

	public void setMin(int min) {
		if (progressBar != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			progressBar.setMin(min);
		}
	}

	public void setOnProgressListener(ProgressListener progressListener) {
		this.progressListener = progressListener;
	}

	public void setProgress(int progress) {
		if (progressBar != null) {
			progressBar.setProgress(progress);
			if (progressListener != null) {
				// The listener gets the requested value together with the bar's current range.
				progressListener.onProgressChanged(progress, getMin(), getMax());
			}
		}
	}

	public void setProgress(int progress, boolean animate) {
		if (progressBar != null) {
			progressBar.setProgress(progress, animate);
			if (progressListener != null) {
				progressListener.onProgressChanged(progress, getMin(), getMax());
			}
		}
	}

	/**
	 * Pozycja paska postepu w ramach tego layoutu.
	 */
	public void setProgressBarGravity(int gravity) {
		progressBarGravity = gravity;
		applyProgressBarGravity(gravity);
	}

	public void setProgressBarPadding(int padding) {
		progressBarPadding = padding;
	}

	/**
	 * Rozmiar paska postepu (szerokosc i wysokosc), nie calego layoutu.
	 */
	public void setProgressBarSize(int size) {
		progressBarSize = size;
		applyProgressBarSize(size);
	}

	/**
	 * Receives loading and indeterminate changes from setLoading and setIndeterminate, and
	 * progress values from setProgress.
	 */
	public interface ProgressListener {
		void onIndeterminateChanged(boolean loading, boolean indeterminate);

		void onProgressChanged(int progress, int min, int max);
	}
}
