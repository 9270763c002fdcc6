/*
 * Abstract binding that exposes a ViewPager2 and a toolbar from its layout as final public views,
 * set once by the constructor, with no bindable variables of its own.
 */
package app.binding;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

public abstract class PagerToolbarBinding extends ViewDataBinding {

    // fields

    public final ViewPager2 pager;
    public final Toolbar toolbar;

    // constructor

    protected PagerToolbarBinding(
        Object bindingComponent, View root, int localFieldCount,
        ViewPager2 pager, Toolbar toolbar) {
        super(bindingComponent, root, localFieldCount);

        this.pager = pager;
        this.toolbar = toolbar;
    }
}
