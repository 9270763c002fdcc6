/*
 * A SurfaceView that can size its height from its resolved width: with a positive aspectRatio,
 * height is width times the ratio, and otherwise normal SurfaceView measuring applies.
 */
package pl.fenrira.core.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.View;

public class AspectRatioSurfaceView extends SurfaceView {

    /**
     * The ratio is height over width, and -1 means it is unset. Writing the public field directly
     * does not request a new layout, while setAspectRatio does.
     */
    public float aspectRatio = -1;

    public AspectRatioSurfaceView(Context context) {
        super(context);
    }

    public AspectRatioSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AspectRatioSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public float getAspectRatio() {
        return aspectRatio;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (aspectRatio > 0) {
            // Resolve the width and height that the SurfaceView will use
            int width = View.resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
            View.resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec);
            // The height spec is not applied here, and the cast truncates: width 1080 with ratio
            // 0.5625 gives 607.5, measured as 607.
            int height = (int)(width * aspectRatio);
            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
        requestLayout();
    }
}
