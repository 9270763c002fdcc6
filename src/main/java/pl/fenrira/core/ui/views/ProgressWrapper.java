/*
 * Shows either a content child or a ProgressBar that it creates itself, and setLoading switches
 * between them. Each addView overload leads to one that adds the child and then the bar, sized,
 * placed and padded from styled attributes, so showNext reveals the bar and showPrevious the
 * content. setLoading also updates the state_loading drawable state and notifies the
 * ProgressListener. setDelayedLoading opens a window of minTime milliseconds in which setLoading
 * calls are only recorded, and a posted runnable applies the last recorded value when the window
 * ends.
 */
package pl.fenrira.core.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.ViewSwitcher;

import pl.fenrira.core.AttrIds;
import pl.fenrira.core.ScrollerStyleIds;

public class ProgressWrapper extends ViewSwitcher {
    private static final int[] LOADING_STATE = new int[]{AttrIds.state_loading};

    private ProgressListener listener;
    /**
     * Window length in milliseconds; 500 unless styled.
     */
    private int minTime;
    private int barGravity;
    private int barPadding;
    private ProgressBar bar;
    private int barSize;
    private boolean indeterminate;
    private boolean loading;

    private Runnable delayedRunnable = () -> applyDelayedLoading();
    /**
     * While set, setLoading only records its argument in pendingLoading.
     */
    private volatile boolean delayPending;
    private volatile boolean pendingLoading;

    public ProgressWrapper(Context context) {
        this(context, null);
    }

    private void applyBarGravity(int barGravity) {
        if(bar != null) {
            applyGravity(bar.getLayoutParams(), barGravity);
        }
    }

    private void applyGravity(ViewGroup.LayoutParams params, int barGravity) {
        // Only FrameLayout params take a gravity; addView always builds the bar's params as that
        // type.
        if (params instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) params).gravity = barGravity;
        }
    }

    private void applyPadding(int padding) {
        if(bar != null) {
            bar.setPadding(padding, padding, padding, padding);
        }
    }

    private void applyBarSize(int barSize) {
        if(bar != null) {
            applySize(bar.getLayoutParams(), barSize);
        }
    }

    private void applySize(ViewGroup.LayoutParams params, int barSize) {
        if(params != null) {
            // Both dimensions get the same value, so the default MATCH_PARENT fills both ways.
            params.width = params.height = barSize;
        }
    }

    private void applyDelayedLoading() {
        delayPending = false;
        setLoading(pendingLoading);
    }

    @Override
    public void addView(View child) {
        addView(child, 0, new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public synchronized void cancelDelayed() {
        // Resets pendingLoading to the current state, so the next setLoading acts at once.
        if(delayPending) {
            delayPending = false;
            pendingLoading = loading;
            removeCallbacks(delayedRunnable);
        }
    }

    public boolean isIndeterminate() {
        return indeterminate;
    }

    public int getMax() {
        return bar != null ? bar.getMax() : 1;
    }

    public int getMin() {
        // ProgressBar.getMin exists from API 26, so below that the minimum is reported as 0.
        return bar != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? bar.getMin() : 0;
    }

    public int getProgressBarGravity() {
        return barGravity;
    }

    public int getProgressBarPadding() {
        return barPadding;
    }

    public int getProgressBarSize() {
        return barSize;
    }

    public boolean isLoading() {
        return loading;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        removeCallbacks(delayedRunnable);
        if(delayPending) {
            // A window still open when the view was detached restarts with the full minTime.
            postDelayed(delayedRunnable, minTime);
        }
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        if(isLoading()) {
            // One extra slot is reserved for the merged loading state.
            final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
            mergeDrawableStates(drawableState, LOADING_STATE);
            return drawableState;
        }
        return super.onCreateDrawableState(extraSpace);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // delayPending stays set, so onAttachedToWindow can post the runnable again.
        removeCallbacks(delayedRunnable);
    }

    @Override
    public void removeView(View view) {
        super.removeView(view);
        // Removing the bar as well drops the child count below two, so a later addView can add a
        // child and the bar again.
        super.removeView(bar);
    }

    public synchronized void setDelayedLoading(boolean loading, boolean isImmediate) {
        removeCallbacks(delayedRunnable);
        // (true, false) shows the bar now and, after minTime, applies false unless
        // setLoading(true) arrives meanwhile. Clearing delayPending first keeps that immediate
        // call from being deferred.
        if(loading && !isImmediate) {
            delayPending = false;
            pendingLoading = true;
            setLoading(true);
        }
        delayPending = true;
        pendingLoading = false;
        postDelayed(delayedRunnable, minTime);
    }

    public void setIndeterminate(boolean indeterminate) {
        if(bar != null) {
            bar.setIndeterminate(indeterminate);
            // The listener hears only real changes, and only when a bar exists.
            if(listener != null && this.indeterminate != indeterminate) {
                listener.onLoadingChanged(isLoading(), indeterminate);
            }
        }
        this.indeterminate = indeterminate;
    }

    public void setLoading(boolean loading) {
        if(delayPending) {
            synchronized (this) {
                pendingLoading = loading;
            }
            return;
        }
        // Repeating the current state does nothing, so the switcher does not advance twice.
        if(isLoading() == loading) {
            return;
        }
        this.loading = loading;
        if (isLoading()) {
            showNext();
        } else {
            showPrevious();
        }
        // Makes onCreateDrawableState add or drop state_loading.
        refreshDrawableState();
        if(listener != null) {
            listener.onLoadingChanged(isLoading(), isIndeterminate());
        }
    }

    public void setMax(int max) {
        if(bar != null) {
            bar.setMax(max);
        }
    }

    public void setMin(int min) {
        if(bar != null) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                bar.setMin(min);
            }
        }
    }

    public void setOnProgressListener(ProgressListener listener) {
        this.listener = listener;
    }

    public void setProgress(int progress) {
        if(bar != null) {
            bar.setProgress(progress);
            if(listener != null) {
                listener.onProgressChanged(progress, getMin(), getMax());
            }
        }
    }

    public void setProgress(int progress, boolean animate) {
        if(bar != null) {
            bar.setProgress(progress, animate);
            if(listener != null) {
                listener.onProgressChanged(progress, getMin(), getMax());
            }
        }
    }

    public void setProgressBarGravity(int gravity) {
        barGravity = gravity;
        applyBarGravity(barGravity);
    }

    public void setProgressBarPadding(int padding) {
        // Only stored; applyPadding passes it to the bar on the next addView.
        barPadding = padding;
    }

    public void setProgressBarSize(int size) {
        applyBarSize(barSize = size);
    }

    public ProgressWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A bar style resource themes the context, so the new bar takes that style.
        final TypedArray a = context.obtainStyledAttributes(attrs, ScrollerStyleIds.ProgressWrapper);
        final int barStyle = a.getResourceId(ScrollerStyleIds.ProgressWrapper_progressWrap_BarStyle, 0);
        if(barStyle != 0) {
            bar = new ProgressBar(new ContextThemeWrapper(context, barStyle));
        } else {
            bar = new ProgressBar(context);
        }
        // Defaults: size MATCH_PARENT, padding 0, gravity CENTER, indeterminate as the bar already
        // is, and minTime 500 ms.
        barSize = a.getDimensionPixelSize(ScrollerStyleIds.ProgressWrapper_progressWrap_BarSize, ViewGroup.LayoutParams.MATCH_PARENT);
        barPadding = a.getDimensionPixelSize(ScrollerStyleIds.ProgressWrapper_progressWrap_padding, 0);
        barGravity = a.getInt(ScrollerStyleIds.ProgressWrapper_progressWrap_gravity, Gravity.CENTER);
        indeterminate = a.getBoolean(ScrollerStyleIds.ProgressWrapper_progressWrap_indeterminate, bar.isIndeterminate());
        minTime = a.getInt(ScrollerStyleIds.ProgressWrapper_progressWrap_minTime, 500);
        a.recycle();
        bar.setIndeterminate(indeterminate);
    }

    @Override
    public void addView(View child, int index) {
        // Limits the children to the content and the bar.
        if(getChildCount() >= 2) {
            return;
        }
        addView(child, 0, new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void addView(View child, int index, int width) {
        // This override of addView(child, width, height) receives the width in index and the height in width.
        addView(child, 0, new ViewGroup.LayoutParams(index, width));
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if(getChildCount() >= 2) {
            return;
        }
        super.addView(child, index, params);
        // The bar copies the child's params, then gets its own square size and gravity.
        FrameLayout.LayoutParams barParams = new FrameLayout.LayoutParams(params);
        applySize(barParams, barSize);
        applyGravity(barParams, barGravity);
        applyPadding(barPadding);
        super.addView(bar, barParams);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        if(getChildCount() >= 2) {
            return;
        }
        super.addView(child, params);
        FrameLayout.LayoutParams barParams = new FrameLayout.LayoutParams(params);
        applySize(barParams, barSize);
        applyGravity(barParams, barGravity);
        applyPadding(barPadding);
        super.addView(bar, barParams);
    }

    public interface ProgressListener {
        void onLoadingChanged(boolean loading, boolean indeterminate);
        void onProgressChanged(int progress, int min, int max);
    }
}
