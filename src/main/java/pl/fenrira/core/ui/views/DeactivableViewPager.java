/*
 * A ViewPager with gated, error-tolerant touch handling. Interception defers to the pager only
 * while swipeEnabled is set. Both touch callbacks catch any exception from the pager's own
 * handling and report the event as consumed instead.
 */
package pl.fenrira.core.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class DeactivableViewPager extends ViewPager{

    private boolean swipeEnabled = true;
    private boolean blocked = false;

    public DeactivableViewPager(Context context) {
        super(context);
    }

    public DeactivableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false when swipes are off lets child views receive every touch, so the pager
        // never starts a drag of its own.
        if(swipeEnabled){
            try{
                return super.onInterceptTouchEvent(ev);
            } catch (Exception e) {
                return true; // swallow errors thrown by the pager's touch handling
            }

        }
        else {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try{
            return super.onTouchEvent(ev);
        } catch (Exception e) {
            return true; // swallow errors thrown by the pager's touch handling
        }
    }
    public void setBlocked(boolean isBlocked){
        blocked = isBlocked;
    }
}
