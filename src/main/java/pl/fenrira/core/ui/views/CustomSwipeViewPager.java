/*
 * A ViewPager whose touch paging can be switched off: while swipeEnabled is false it neither
 * intercepts nor handles touch events.
 */
package pl.fenrira.core.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class CustomSwipeViewPager extends ViewPager {

    /**
     * Read on each touch event, so a change applies from the next event on, even mid-gesture.
     */
    private boolean swipeEnabled = true;

    public CustomSwipeViewPager(Context context) {
        super(context);
    }

    public CustomSwipeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning false lets child views keep receiving the touches the pager would otherwise
        // take for a swipe.
        if (!swipeEnabled) return false;

        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false here keeps the pager from dragging pages; page changes made in code do
        // not pass through this method.
        if (!swipeEnabled) return false;

        return super.onTouchEvent(event);
    }

    public void setSwipeEnabled(boolean swipeEnabled) {
        this.swipeEnabled = swipeEnabled;
    }
}
