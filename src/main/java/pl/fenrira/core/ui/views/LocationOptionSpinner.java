/*
 * A spinner that opens its drop-down only when it has more than one item, and first sizes the
 * drop-down to the spinner's measured width.
 */
package pl.fenrira.core.ui.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSpinner;

public class LocationOptionSpinner extends AppCompatSpinner {

    public LocationOptionSpinner(Context context) {
        super(context);
    }

    public LocationOptionSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LocationOptionSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean performClick() {
        // Returns true even when nothing opens, so a single-item spinner reports the click as
        // handled.
        if (getCount() > 1) {
            setDropDownWidth(getMeasuredWidth());
            super.performClick();
        }
        return true;
    }

}
