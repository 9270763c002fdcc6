/*
 * Copies the ProgressWrapper values out of R into one holder, and has no logic of its own.
 */
package pl.fenrira.core;

/** Names the ProgressWrapper view's styleable attributes; stands for R.styleable. */
public abstract class ScrollerStyleIds {
    /**
     * This is the attribute array to pass to obtainStyledAttributes. Each index field below is a
     * position in that array, for use with the returned TypedArray's getters.
     */
    public static final int[] ProgressWrapper = R.styleable.ProgressWrapper;
    public static final int ProgressWrapper_progressWrap_BarSize = R.styleable.ProgressWrapper_progressWrap_BarSize;
    public static final int ProgressWrapper_progressWrap_BarStyle = R.styleable.ProgressWrapper_progressWrap_BarStyle;
    public static final int ProgressWrapper_progressWrap_gravity = R.styleable.ProgressWrapper_progressWrap_gravity;
    public static final int ProgressWrapper_progressWrap_indeterminate = R.styleable.ProgressWrapper_progressWrap_indeterminate;
    public static final int ProgressWrapper_progressWrap_minTime = R.styleable.ProgressWrapper_progressWrap_minTime;
    public static final int ProgressWrapper_progressWrap_padding = R.styleable.ProgressWrapper_progressWrap_padding;
}
