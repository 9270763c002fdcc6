/*
 * Declares the abstract binding for a pager screen. It holds a plain view, a NonSwipeableViewPager
 * and a Space as public final fields, plus a NavigatorViewModel variable for a subclass to bind.
 */
package app.databinding;

import android.view.View;
import android.widget.Space;

import androidx.databinding.ViewDataBinding;

import app.feature.NavigatorViewModel;
import pl.fenrira.core.ui.views.NonSwipeableViewPager;

public abstract class ViewPagerLayoutBinding extends ViewDataBinding {
    // fields
    public final View mView;
    public final NonSwipeableViewPager mPager;
    public final Space mSpacer;
    // variables
    protected NavigatorViewModel mViewModel;

    protected ViewPagerLayoutBinding(Object bindingComponent, View root, int localFieldCount, View view, NonSwipeableViewPager pager, Space spacer) {
        super(bindingComponent, root, localFieldCount);
        mView = view;
        mPager = pager;
        mSpacer = spacer;
    }
}
