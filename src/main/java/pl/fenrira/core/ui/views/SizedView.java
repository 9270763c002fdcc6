/*
 * Frame layout that caps its measured size: when maxWidth or maxHeight is positive and the parent
 * offers more, the spec for that axis becomes an AT_MOST spec of the cap before normal frame
 * measuring.
 */
package pl.fenrira.core.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Sized view allows to add constraints for
 * maximum width and maximum height.
 */
public class SizedView extends FrameLayout {

    private int maxWidth;
    private int maxHeight;

    public SizedView(Context context) {
        super(context);
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    public int getMaxWidth() {
        return maxWidth;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A cap of 0, the default, or less disables the limit. Example: maxWidth 200 with an
        // EXACTLY 500 spec becomes AT_MOST 200, so narrower content may measure below 200.
        if (maxWidth > 0 && View.MeasureSpec.getSize(widthMeasureSpec) > maxWidth) {
            widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(maxWidth, View.MeasureSpec.AT_MOST);
        }
        if (maxHeight > 0 && View.MeasureSpec.getSize(heightMeasureSpec) > maxHeight) {
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Takes effect on the next measure pass; this setter requests no layout itself.
     */
    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    public SizedView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SizedView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
