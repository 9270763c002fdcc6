/*
 * Declares the abstract binding for a tips list. It holds an icon, a RecyclerView, a title and a
 * subtitle as public final fields, and it keeps a TipsViewModel that a subclass applies through
 * setViewModel.
 */
package app.databinding;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.feature.TipsViewModel;

public abstract class RecyclerBinding3 extends ViewDataBinding {
    // fields
    public final AppCompatImageView mIcon;
    public final RecyclerView mList;
    public final AppCompatTextView mTitle;
    public final AppCompatTextView mSubtitle;
    // variables
    protected TipsViewModel mViewModel;
    public abstract void setViewModel(TipsViewModel viewModel);

    /**
     * The views are already resolved by the subclass and are only stored here. localFieldCount
     * goes to ViewDataBinding as the number of observable fields tracked.
     */
    protected RecyclerBinding3(Object bindingComponent, View root, int localFieldCount, AppCompatImageView icon, RecyclerView list, AppCompatTextView title, AppCompatTextView subtitle) {
        super(bindingComponent, root, localFieldCount);
        mIcon = icon;
        mList = list;
        mTitle = title;
        mSubtitle = subtitle;
    }
}
