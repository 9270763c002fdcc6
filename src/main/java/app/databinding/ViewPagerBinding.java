/*
 * Abstract data-binding base for a layout holding a single ViewPager2, which the subclass supplies
 * through the constructor and exposes as viewPager.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

public abstract class ViewPagerBinding extends ViewDataBinding {
    public final ViewPager2 viewPager;
    protected ViewPagerBinding(Object component, View view,
         int localFieldCount
         , ViewPager2 viewPager
) {
        super(component, view, localFieldCount);
        this.viewPager = viewPager;
    }
}
